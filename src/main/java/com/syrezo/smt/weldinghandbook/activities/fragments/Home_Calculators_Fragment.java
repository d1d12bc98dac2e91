/*
 * Shows the calculator menu: four labelled rows each open a calculator fragment in containerView
 * and push it onto the back stack. A two-button radio group picks metric or imperial units. Each
 * choice is written to preferences under DEVICE_DEFAULT_METRIC and mirrored into the static
 * UtilClass.isMetric. onCreateView reads isMetric to check the matching button. onCreate fetches
 * the preference helper before onCreateView registers the radio listener that uses it. newInstance
 * keeps one instance in a static field that this class never clears.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class Home_Calculators_Fragment extends Fragment implements View.OnClickListener {

    private final String TAG = "Home_Calculator_Frag";

    private Context mContext;

    /**
     * Never reset in this class, so the same object, with its fields, is returned for the life of
     * the process.
     */
    private static Home_Calculators_Fragment home_calculator_fragment;

    private RelativeLayout rl_grade, rl_shielding, rl_ferrite, rl_heatInput;

    RadioGroup rg_toggle_unit;


    FragmentTransaction mFragmentTransaction;
    FragmentManager mFragmentManager;


    /**
     * Bound in onCreateView. setMetricChecked and setImperialChecked recolour these buttons.
     */
    RadioButton rb_imperial, rb_metric;

    /**
     * Fetched in onCreate, which runs before onCreateView, so it is ready by the time the radio
     * listener can fire.
     */
    AppPreferenceClass mPreferenceUtil;

    public static Home_Calculators_Fragment newInstance() {
        if (home_calculator_fragment == null)
            home_calculator_fragment = new Home_Calculators_Fragment();
        return home_calculator_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceUtil = AppPreferenceClass.getInstance(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.home_calculator_fragment, null);

        if (view != null) {
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(false);
            mFragmentManager = getFragmentManager();

            // The casts require a HomeActivity host. Unlike the other rows' labels, the title is a
            // literal string rather than a resource.
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle("Calculators");
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        		((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_drawer);
            }
            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity) getActivity()).onMenuPressed();
                }
            });
            // The four row ids must match the cases in onClick. Each value text is left empty.
            rl_grade = initializeField(view, R.id.item_grade, getResources().getString(R.string.calc_grade), "");
            rl_shielding = initializeField(view, R.id.item_shielding, getResources().getString(R.string.calc_shielding), "");
            rl_ferrite = initializeField(view, R.id.item_ferrite, getResources().getString(R.string.calc_ferrite), "");
            rl_heatInput = initializeField(view, R.id.item_heatInput, getResources().getString(R.string.calc_heat_input), "");


            rl_grade.setOnClickListener(this);
            rl_shielding.setOnClickListener(this);
            rl_ferrite.setOnClickListener(this);
            rl_heatInput.setOnClickListener(this);

            rg_toggle_unit = (RadioGroup) view.findViewById(R.id.rg_toggle_unit);
            rb_imperial = (RadioButton) view.findViewById(R.id.rb_imperial);
            rb_metric = (RadioButton) view.findViewById(R.id.rb_metric);

            // The listener is registered before the initial check below, so that check also runs
            // it. That first run sets the colours and writes the preference.
            rg_toggle_unit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_imperial) {
                        setImperialChecked();
                    } else if (checkedId == R.id.rb_metric) {
                        setMetricChecked();
                    }
                }
            });
            // Clearing first makes the following setChecked a real change, so the listener fires
            // even if the button was already checked. The clear itself reports an id of -1, which
            // matches neither branch.
            rg_toggle_unit.clearCheck();
            // For example, with isMetric true, rb_metric is checked. The listener then calls
            // setMetricChecked, which turns metric white, turns imperial to the primary colour,
            // and stores true.
            if (UtilClass.isMetric) {
                rb_metric.setChecked(true);

            } else
                rb_imperial.setChecked(true);
        }

        return view;

    }

    /**
     * Finds the row by id and fills its tv_label and tv_value children. If the row or either child
     * is absent, a NullPointerException is thrown.
     */
    protected RelativeLayout initializeField(View view, int id, String label, String value) {
        RelativeLayout layout_field = (RelativeLayout) view.findViewById(id);
        TextView tv_label = (TextView) layout_field.findViewById(R.id.tv_label);
        TextView tv_value = (TextView) layout_field.findViewById(R.id.tv_value);

        tv_label.setText(label);
        tv_value.setText(value);

        return layout_field;
    }


    /**
     * Writes true, then reads it back into UtilClass.isMetric. The read's default applies only if
     * the write left no value.
     */
    private void setMetricChecked() {
        rb_metric.setTextColor(getResources().getColor(R.color.white));
        rb_imperial.setTextColor(getResources().getColor(R.color.colorPrimary));
        mPreferenceUtil.setPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, true);
        UtilClass.isMetric = mPreferenceUtil.getPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, true);
    }

    /**
     * The mirror of setMetricChecked: it colours imperial white and stores and reads back false.
     */
    private void setImperialChecked() {
        rb_metric.setTextColor(getResources().getColor(R.color.colorPrimary));
        rb_imperial.setTextColor(getResources().getColor(R.color.white));
        mPreferenceUtil.setPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, false);
        UtilClass.isMetric = mPreferenceUtil.getPreferenceValue(AppPreferenceClass.DEVICE_DEFAULT_METRIC, false);
    }

    @Override
    public void onClick(View view) {
        // Each case replaces what containerView shows with that calculator's fragment. It adds the
        // change to the back stack under the fragment's simple class name, so Back returns here.
        switch (view.getId()) {

            case R.id.item_ferrite:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, CalcFerrite_Fragment.newInstance());
                mFragmentTransaction.addToBackStack(CalcFerrite_Fragment.class.getSimpleName());
                mFragmentTransaction.commit();
                break;
            case R.id.item_grade:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, CalcGrade_Fragment.newInstance());
                mFragmentTransaction.addToBackStack(CalcGrade_Fragment.class.getSimpleName());
                mFragmentTransaction.commit();
                break;
            case R.id.item_heatInput:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, CalcHeatInput_Fragment.newInstance());
                mFragmentTransaction.addToBackStack(CalcHeatInput_Fragment.class.getSimpleName());
                mFragmentTransaction.commit();
                break;
            case R.id.item_shielding:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, CalcShieldingWeld_Fragment.newInstance());
                mFragmentTransaction.addToBackStack(CalcShieldingWeld_Fragment.class.getSimpleName());
                mFragmentTransaction.commit();
                break;

            default:
                break;
        }


    }

}
