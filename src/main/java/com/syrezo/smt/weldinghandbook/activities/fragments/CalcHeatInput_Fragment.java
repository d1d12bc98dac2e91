/*
 * Computes welding heat input from current, voltage, travel speed or weld length, and arc time. It
 * shows a raw value and a second value scaled by a per-process factor, with a metric or imperial
 * unit chosen by UtilClass.isMetric. Picking equipment in the first spinner rebuilds the method
 * spinner and the input fields, and picking a method sets the factor. A shared TextWatcher makes
 * every edit to a watched field call setResult again. The stop-watch control opens a timer dialog,
 * and updateTimer and resetTime write the arc-time field, which triggers the same recomputation.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.text.NumberFormat;

/**
 * Description	:This fragment is used to view the details
 * of calculate heat input.
 */
public class CalcHeatInput_Fragment extends Fragment implements View.OnClickListener
{
    /**
     * Cached instance handed out by newInstance, so every caller gets the same fragment object for
     * as long as the class stays loaded.
     */
    private static CalcHeatInput_Fragment fragment;
    private final String TAG = "CalcHeatInput_Frag";
    private Context mContext;
    private Spinner sp_first, sp_second;
    private TextView tv_first, tv_second, tv_weld_speed, tv_arc, tv_recommend, tv_asme_value, tv_en, tv_en_value;
    EditText et_current, et_voltage, et_weld_speed, et_arc_timer;
    LinearLayout ll_timer;
    /**
     * Parsed input values, overwritten each time setResult passes its checks; they are not read
     * anywhere else in this class.
     */
    Double arcTime, current, voltage, weldSpeed;
    /**
     * Stays null until a method is selected, and setResult shows zeros while it is null. A method
     * label that matches none of the known processes leaves the previous factor in place.
     */
    Double factor;
    /**
     * Selected spinner labels; setResult compares selectedWeldEquipment with the R.string.manual
     * text to choose between the two formulas.
     */
    String selectedWeldEquipment = "", selectedWeldMethod = "";
    ArrayAdapter<CharSequence> weldingMethodAdapter;
    RelativeLayout rl_stop_watch;
    private TextView tv_stop_watch;
    View border1;
    /**
     * One watcher shared by all input fields, so a change in any of them reruns the whole
     * calculation.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Recomputes on every character change, so the results follow the user's typing without a
        // separate calculate action.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setResult();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Used to return the instance of the fragment
     *
     * @return fragment instance
     */
    public static CalcHeatInput_Fragment newInstance()
    {

        // Created lazily on the first call; later calls return the same object even after its view
        // has been destroyed and recreated.
        if (fragment == null)
        {
            fragment = new CalcHeatInput_Fragment();
        }
        return fragment;
    }

    /**
     * Used to provide the layout to the fragment and
     * return the view
     *
     * @param inflater           the inflater object
     * @param container          the ViewGroup object
     * @param savedInstanceState the Bundle object
     * @return view object which inflated
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so the fragment manager attaches the view to the container
        // itself.
        View layout = inflater.inflate(R.layout.cal_heatinput_fragment, null);

        if (layout != null)
        {
            // Rebuilds the activity menu and opts this fragment out of it, so the screen adds no
            // menu items of its own.
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(false);

            // changes the title according to the fragment
            if (((HomeActivity) getActivity()).getSupportActionBar() != null)
            {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.calculators));
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

            }
            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                // The toolbar back arrow goes through the activity's normal back handling.
                @Override
                public void onClick(View v)
                {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            });

            tv_first = (TextView) layout.findViewById(R.id.tv_first);
            sp_first = (Spinner) layout.findViewById(R.id.sp_first);
            tv_second = (TextView) layout.findViewById(R.id.tv_second);
            sp_second = (Spinner) layout.findViewById(R.id.sp_second);
            et_current = (EditText) layout.findViewById(R.id.et_current);
            et_voltage = (EditText) layout.findViewById(R.id.et_voltage);
            tv_weld_speed = (TextView) layout.findViewById(R.id.tv_weld_speed);
            et_weld_speed = (EditText) layout.findViewById(R.id.et_weld_speed);
            ll_timer = (LinearLayout) layout.findViewById(R.id.ll_timer);
            tv_arc = (TextView) layout.findViewById(R.id.tv_arc);
            et_arc_timer = (EditText) layout.findViewById(R.id.et_arc_timer);
            rl_stop_watch = (RelativeLayout) layout.findViewById(R.id.rl_stop_watch);
            tv_stop_watch = (TextView) layout.findViewById(R.id.tv_stop_watch);
            // Taps on the stop-watch area go to this fragment's onClick.
            rl_stop_watch.setOnClickListener(this);

            tv_recommend = (TextView) layout.findViewById(R.id.tv_recommend);
            border1 = layout.findViewById(R.id.border1);
            tv_asme_value = (TextView) layout.findViewById(R.id.tv_asme_value);
            tv_en = (TextView) layout.findViewById(R.id.tv_en);
            tv_en_value = (TextView) layout.findViewById(R.id.tv_en_value);
            // Called only after every view is looked up, because the spinner callbacks set up in
            // init reach setResult, which reads all of these fields.
            init();
        }
        return layout;
    }

    private void init()
    {
        // Equipment choices come from a string array resource, and the selected label decides the
        // rest of the layout.
        final ArrayAdapter<CharSequence> weldEquipmentAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.weld_equipment, android.R.layout.simple_spinner_item);
        weldEquipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_first.setAdapter(weldEquipmentAdapter);
        sp_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the label text itself, because later branches compare it with string
                // resources rather than with the position.
                selectedWeldEquipment = weldEquipmentAdapter.getItem(position).toString();
                // Rebuilds the method spinner and the field setup each time the equipment changes.
                initializeWeldMethodLayout();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the first entry lets the spinner report it through the listener above, which
        // builds the initial method layout.
        sp_first.setSelection(0);
    }

    private void initializeWeldMethodLayout() {

        // Watchers are attached before the default texts are set, so writing those defaults
        // already runs setResult. At that point factor may still be null, which shows zeros.
        et_current.addTextChangedListener(textWatcher);
        et_voltage.addTextChangedListener(textWatcher);
        et_weld_speed.addTextChangedListener(textWatcher);
        // initial values
        et_current.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble("160"), false, 0));
        et_voltage.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble("12"), false, 0));
        if (UtilClass.isMetric) {
            et_weld_speed.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble("100"), false, 0));
        } else {
            et_weld_speed.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble("3.93"), false, 0));
        }
        // In manual mode the speed field holds a weld length and the arc-time row is shown;
        // otherwise the field is a speed per minute and the timer row is hidden.
        if (selectedWeldEquipment.equalsIgnoreCase(getResources().getString(R.string.manual))) {
            weldingMethodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.manual_method, android.R.layout.simple_spinner_item);
            et_weld_speed.setHint("mm");
            tv_weld_speed.setText(getString(R.string.weld_length));

            // The arc-time field is watched only in manual mode, and it starts at 60.
            et_arc_timer.addTextChangedListener(textWatcher);
            et_arc_timer.setText("60");
            tv_arc.setVisibility(View.VISIBLE);
            ll_timer.setVisibility(View.VISIBLE);

        } else {
            weldingMethodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.mechanized_method, android.R.layout.simple_spinner_item);
            et_weld_speed.setHint("mm/min");
            tv_weld_speed.setText(getString(R.string.weld_speed));
            // With the timer row hidden, setResult uses a fixed 60.0 in place of the arc-time
            // field.
            tv_arc.setVisibility(View.GONE);
            ll_timer.setVisibility(View.GONE);
        }
        weldingMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_second.setAdapter(weldingMethodAdapter);
        sp_second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the process label to its factor: SMAW, GMAW and FCAW give 0.8, GTAW gives
                // 0.6, and SAW and ESW give 1.0.
                selectedWeldMethod = weldingMethodAdapter.getItem(position).toString();
                if (selectedWeldMethod.equalsIgnoreCase(getString(R.string.SMAW)) ||
                        selectedWeldMethod.equalsIgnoreCase(getString(R.string.GMAW)) ||
                        selectedWeldMethod.equalsIgnoreCase(getString(R.string.FCAW))) {
                    factor = 0.8;

                } else if (selectedWeldMethod.equalsIgnoreCase(getString(R.string.GTAW))) {
                    factor = 0.6;

                } else if (selectedWeldMethod.equalsIgnoreCase(getString(R.string.SAW)) ||
                        selectedWeldMethod.equalsIgnoreCase(getString(R.string.ESW))) {
                    factor = 1.0;
                }
                // Appends the factor and a closing bracket to the label text, for example "0.8)"
                // for GMAW.
                tv_en.setText(getString(R.string.EN) + factor + ")");
                // Recomputes here because a change of method alters the factor without any field
                // being edited.
                setResult();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the first method fires the listener, so a factor is set as soon as the layout
        // is built.
        sp_second.setSelection(0);
    }


    /**
     * overrided method of view.OnClickListener
     */
    @Override
    public void onClick(View view) {

        // Only the stop-watch area is registered with this listener; other views are ignored.
        if (view.getId() == R.id.rl_stop_watch)
        {
            CalcHeatInputTimer_Dialog diag = CalcHeatInputTimer_Dialog.newInstance();
            diag.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);
            diag.show(getActivity().getSupportFragmentManager(), "timerDialog");
            // Runs the pending show transaction immediately instead of waiting for the next frame.
            getActivity().getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Both branches show "0" with the unit when any needed field is blank after trimming or no
     * factor is set. Otherwise the second value is always the first value times the factor.
     */
    private void setResult()
    {
        // Manual formula is current × voltage × arc time ÷ weld length, scaled by 0.001 in metric
        // mode. For example, 160 × 12 × 60 ÷ 100 × 0.001 = 1.152, and with factor 0.8 the second
        // value is 0.9216, both shown to 2 fraction digits.
        if (selectedWeldEquipment.equalsIgnoreCase(getString(R.string.manual))) {
            if ((et_current.getText().toString().trim()).length() > 0 && (et_voltage.getText().toString().trim()).length() > 0 &&
                    (et_weld_speed.getText().toString().trim()).length() > 0 && (et_arc_timer.getText().toString().trim()).length() > 0 &&
                    factor != null) {
                current = UtilClass.getInstance().localDecimalSeperatorToDouble(et_current.getText().toString().trim());
                voltage = UtilClass.getInstance().localDecimalSeperatorToDouble(et_voltage.getText().toString().trim());
                weldSpeed = UtilClass.getInstance().localDecimalSeperatorToDouble(et_weld_speed.getText().toString().trim());
                arcTime = UtilClass.getInstance().localDecimalSeperatorToDouble(et_arc_timer.getText().toString().trim());
                if (UtilClass.isMetric) {
                    Double asmeValue = current * voltage * arcTime / weldSpeed * 0.001;
                    Double enValue = asmeValue * factor;
                    tv_asme_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(asmeValue, true, 2) + " " + getString(R.string.unit_metric));
                    tv_en_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(enValue, true, 2) + " " + getString(R.string.unit_metric));
                } else {
                    // The imperial path uses the same product without the 0.001 scaling.
                    Double asmeValue = current * voltage * arcTime / weldSpeed;
                    Double enValue = asmeValue * factor;
                    tv_asme_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(asmeValue, true, 2) + " " + getString(R.string.unit_imperial));
                    tv_en_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(enValue, true, 2) + " " + getString(R.string.unit_imperial));
                }
            } else {
                if (UtilClass.isMetric) {
                    tv_asme_value.setText("0" + " " + getString(R.string.unit_metric));
                    tv_en_value.setText("0" + " " + getString(R.string.unit_metric));
                } else {
                    tv_asme_value.setText("0" + " " + getString(R.string.unit_imperial));
                    tv_en_value.setText("0" + " " + getString(R.string.unit_imperial));
                }
            }

        } else {
            // The arc-time field is not read in this branch, so it need not be filled for
            // mechanized equipment.
            if ((et_current.getText().toString().trim()).length() > 0 && (et_voltage.getText().toString().trim()).length() > 0 &&
                    (et_weld_speed.getText().toString().trim()).length() > 0 && factor != null) {
                current = UtilClass.getInstance().localDecimalSeperatorToDouble(et_current.getText().toString().trim());
                voltage = UtilClass.getInstance().localDecimalSeperatorToDouble(et_voltage.getText().toString().trim());
                weldSpeed = UtilClass.getInstance().localDecimalSeperatorToDouble(et_weld_speed.getText().toString().trim());
                if (UtilClass.isMetric) {
                    // The constant 60.0 takes the place of the arc time. With the defaults, 160 ×
                    // 12 × 60.0 ÷ 100 × 0.001 = 1.152, and the second value is 1.152 × factor.
                    Double asmeValue = current * voltage * 60.0 / weldSpeed * 0.001;
                    Double enValue = asmeValue * factor;
                    tv_asme_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(asmeValue, true, 2) + " " + getString(R.string.unit_metric));
                    tv_en_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(enValue, true, 2) + " " + getString(R.string.unit_metric));
                } else {
                    Double asmeValue = current * voltage * 60.0 / weldSpeed;
                    Double enValue = asmeValue * factor;
                    tv_asme_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(asmeValue, true, 2) + " " + getString(R.string.unit_imperial));
                    tv_en_value.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(enValue, true, 2) + " " + getString(R.string.unit_imperial));
                }
            } else {
                // Blank input shows a plain "0" rather than a formatted value.
                if (UtilClass.isMetric) {
                    tv_asme_value.setText("0" + " " + getString(R.string.unit_metric));
                    tv_en_value.setText("0" + " " + getString(R.string.unit_metric));
                } else {
                    tv_asme_value.setText("0" + " " + getString(R.string.unit_imperial));
                    tv_en_value.setText("0" + " " + getString(R.string.unit_imperial));
                }
            }
        }
    }

    /**
     * Resets the arc time to 0
     */
    public void resetTime() {
        // Setting the text fires the watcher, so in manual mode both results drop to zero along
        // with the arc time.
        et_arc_timer.setText("0");
    }

    /**
     * Sets the arc time in seconds from the given time
     * @param time time in milliseconds
     */
    public void updateTimer(long time, int minutes, int seconds, int hundredths) {
        // Milliseconds become seconds, for example 61500 becomes 61.5. Setting the text fires
        // textWatcher, so the results update with the new arc time. Thousands are not grouped,
        // so 1234500 gives 1234.5, which localDecimalSeperatorToDouble reads back.
        NumberFormat secondsFormat = NumberFormat.getInstance();
        secondsFormat.setMaximumFractionDigits(2);
        secondsFormat.setGroupingUsed(false);
        et_arc_timer.setText(secondsFormat.format(time / 1000.0));
    }
}
