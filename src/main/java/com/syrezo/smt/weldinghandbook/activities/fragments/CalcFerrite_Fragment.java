/*
 * Lets the user pick one of three constitution diagrams (Schaeffler, WRC or DeLong) from the first
 * spinner, builds that diagram's input rows inside ll_recommend, and on the show-result button
 * turns the entered compositions into nickel and chromium equivalents that are handed to
 * CalcFerriteGraph_Fragment, which replaces this fragment on the back stack. WRC and DeLong use
 * editable percentage fields whose text is copied into wrcMaterial or deLongMaterial before
 * validation. Schaeffler also needs a welding method from the second spinner, which sets
 * alloyFactor, and three Materials objects edited in CalcFerriteMaterial_DialogFragment dialogs.
 * Each Materials object is created with default values only while its field is null, so it keeps
 * its state while this fragment instance lives.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.models.Materials;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

/**
 * Implements View.OnClickListener only for btn_show_result; the spinner rows and Schaeffler rows
 * use their own anonymous listeners.
 */
public class CalcFerrite_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Set by each initialize*Layout method, while onClick decides its branch from the
     * selectedDiagram text rather than from this enum.
     */
    public UtilClass.DiagramType DiagramSelected;

    protected RelativeLayout rl_first_choice, rl_alternative, rl_overmatching;
    TextView tv_selectShMat1, tv_selectShMat2, tv_selectShMat3;
     /**
      * Schaeffler equivalents from the last successful result; they stay null until the
      * show-result button first passes validation.
      */
     Double sch1_NI_eq, sch1_Cr_eq, sch2_NI_eq, sch2_Cr_eq;
     Double  schFiller_NI_eq, schFiller_Cr_eq;
     Double  schAlloy_NI_eq, schAlloy_Cr_eq;
     /**
      * Set only by the second spinner's listener and null until it first fires; passed to
      * UtilClass when the Schaeffler alloy equivalents are computed.
      */
     Double alloyFactor;

    /**
     * Created with default text in initializeWRCLayout and overwritten from the edit fields on
     * each show-result click.
     */
    public Materials wrcMaterial;

    public Materials deLongMaterial;

    /**
     * Base material one, base material two and the filler; each object is handed to its dialog,
     * and its row reads "complete" once checkShaefflerinputs passes.
     */
    public Materials schMaterial1;
    public Materials schMaterial2;
    public Materials schMaterial3;

    /**
     * Shared instance returned by newInstance and getInstance.
     */
    private static CalcFerrite_Fragment calcFerrite_fragment;

    private Context mContext;
    private LinearLayout ll_recommend;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;


    View border1;
    private Spinner sp_first, sp_second;
    private TextView tv_comment, tv_first, tv_recommend, tv_second;
    LayoutInflater li;

    Button btn_show_result;
    private final String TAG = "CalcFerrite_Frag";
    /**
     * Display text of the current spinner items, empty until the listeners first fire; compared
     * case-insensitively with string resources.
     */
    String selectedDiagram = "", selectedWeldingMethod = "";

    /**
     * Alloy factors per welding method, chosen by getAlloyFactor from the second spinner's
     * position.
     */
    private final Double TIG_GTAW = 0.20;
    private final Double MIG_GMAW_spray = 0.30;
	private final Double MIG_GMAW_pulse =0.15;
    private final Double MMA_SMAW = 0.30;
    private final Double FCAW = 0.25;
    private final Double SAW = 0.35;

    /**
     * Creates the instance lazily; every later call returns that same object with its fields, such
     * as the materials and selections, still set.
     */
    public static CalcFerrite_Fragment newInstance() {
        if (calcFerrite_fragment == null) {
            calcFerrite_fragment = new CalcFerrite_Fragment();
        }
        return calcFerrite_fragment;
    }

    /**
     * Returns null until newInstance has been called once.
     */
    public static CalcFerrite_Fragment getInstance() {
        return calcFerrite_fragment;

    }

    /**
     * Reassigned each time a WRC or DeLong layout is built; a field not used by the current layout
     * still points at a row from an earlier build, so onClick reads only the fields its diagram's
     * layout just set.
     */
    EditText et_carbon, et_silicon, et_chromium, et_nickel, et_manganese, et_nitrogen, et_molybdenum, et_copper, et_niobium, tv_titanium;

    public CalcFerrite_Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.cal_ferrite_fragment, null);
        if (rootView != null) {

            // Rebuilds the host's menu and marks this fragment as contributing no menu items.
            getActivity().invalidateOptionsMenu();
            setHasOptionsMenu(false);
            mFragmentManager = getFragmentManager();

            // The host activity must be a HomeActivity; the casts here give it the calculators
            // title and an up button.
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.calculators));
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);

            }
            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            });
            // The method spinner, recommendation header, border, row container and result button
            // all start hidden; the first spinner's listener reveals the ones its diagram needs.
            tv_first =  (TextView)  rootView.findViewById(R.id.tv_first);

            sp_first = (Spinner) rootView.findViewById(R.id.sp_first);
            tv_second =  (TextView)  rootView.findViewById(R.id.tv_second);

            tv_second.setVisibility(View.GONE);
            sp_second = (Spinner) rootView.findViewById(R.id.sp_second);
            sp_second.setVisibility(View.GONE);
            tv_recommend = (TextView) rootView.findViewById(R.id.tv_recommend);
            tv_recommend.setVisibility(View.GONE);
            border1 = rootView.findViewById(R.id.border1);
            border1.setVisibility(View.GONE);
            ll_recommend = (LinearLayout) rootView.findViewById(R.id.ll_recommend);
            ll_recommend.setVisibility(View.GONE);
            btn_show_result = (Button) rootView.findViewById(R.id.btn_show_result);
            btn_show_result.setVisibility(View.GONE);
            btn_show_result.setOnClickListener(this);

            // Must run after the views above are found, because it attaches adapters and listeners
            // to sp_first and sp_second.
            init();
        }
        return rootView;
    }

    private void init() {

        // Inflater used by addLayouts and initializeSchaefflerLayout; both depend on init having
        // set it.
        li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// Diagram choices come from R.array.first_material; the listener below matches them by their
	// text.
	final ArrayAdapter<CharSequence> diagramAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.first_material, android.R.layout.simple_spinner_item);

        diagramAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_first.setAdapter(diagramAdapter);
        // Android reports a spinner's initial selection to its listener too, so one of the
        // branches below runs once when the screen first appears.
        sp_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {

                selectedDiagram = diagramAdapter.getItem(position).toString();
                // Schaeffler clears any WRC or DeLong rows and shows the method spinner before
                // deciding whether its own rows can be built.
                if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_shaeffler))) {

                    ll_recommend.removeAllViews();
                    tv_recommend.setVisibility(View.GONE);
                    border1.setVisibility(View.GONE);
                    ll_recommend.setVisibility(View.GONE);
                    btn_show_result.setVisibility(View.GONE);
			tv_second.setVisibility(View.VISIBLE);
                    sp_second.setVisibility(View.VISIBLE);
                    // selectedWeldingMethod starts as an empty string, so the Schaeffler rows stay
                    // hidden until the second spinner has reported a selection and neither choice
                    // is the R.string.select prompt.
                    if ((selectedDiagram.trim().length() > 0 && selectedWeldingMethod.trim().length() > 0) && !(selectedDiagram.equalsIgnoreCase(getResources().getString(R.string.select)) || selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select)))) {
                        initializeSchaefflerLayout();
                    } else {
                        ll_recommend.removeAllViews();
                        tv_recommend.setVisibility(View.GONE);
                        border1.setVisibility(View.GONE);
                        ll_recommend.setVisibility(View.GONE);
                        btn_show_result.setVisibility(View.GONE);
                    }

                } else if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_wrc))) {
                    sp_second.setVisibility(View.GONE);
			tv_second.setVisibility(View.GONE);
                    initializeWRCLayout();
                } else if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_delong))) {
                    sp_second.setVisibility(View.GONE);
			tv_second.setVisibility(View.GONE);
                    initializeDeLongLayout();
                } else {
                    ll_recommend.removeAllViews();
                    tv_recommend.setVisibility(View.GONE);
                    border1.setVisibility(View.GONE);
                    ll_recommend.setVisibility(View.GONE);
                    btn_show_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parentView) {
            }

        });

        // Welding methods come from R.array.second_material; their positions are the cases mapped
        // in getAlloyFactor.
        final ArrayAdapter<CharSequence> weldingMethodAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.second_material, android.R.layout.simple_spinner_item);

        weldingMethodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_second.setAdapter(weldingMethodAdapter);
        sp_second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parentView, final View selectedItemView, final int position, final long id) {
                // The factor is updated before the diagram check, so it follows the chosen method
                // even while WRC or DeLong is showing.
                alloyFactor = getAlloyFactor(position);
                selectedWeldingMethod = weldingMethodAdapter.getItem(position).toString();
                // Only the Schaeffler diagram takes a method; a selection the spinner reports
                // again under WRC or DeLong leaves their rows alone.
                if (!selectedDiagram.equalsIgnoreCase(getString(R.string.graph_shaeffler)))
                    return;
                // Same gate as in the first listener: both choices must be non-empty and neither
                // may be the select prompt before the three material rows are built.
                if ((selectedDiagram.trim().length() > 0 && selectedWeldingMethod.trim().length() > 0) && !(selectedDiagram.equalsIgnoreCase(getResources().getString(R.string.select)) || selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select)))) {
                    initializeSchaefflerLayout();

                } else {
                    ll_recommend.removeAllViews();
                    tv_recommend.setVisibility(View.GONE);
                    border1.setVisibility(View.GONE);
                    ll_recommend.setVisibility(View.GONE);
                    btn_show_result.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parentView) {
            }

        });

    }

    /**
     * Rebuilds the container with seven WRC fields, in the on-screen order carbon, chromium,
     * molybdenum, nickel, copper, niobium, nitrogen, and shows the result button.
     */
    private void initializeWRCLayout() {

        ll_recommend.removeAllViews();
	DiagramSelected = UtilClass.DiagramType.DiagramWRC;
        tv_recommend.setVisibility(View.VISIBLE);
        border1.setVisibility(View.VISIBLE);

        ll_recommend.setVisibility(View.VISIBLE);
        btn_show_result.setVisibility(View.VISIBLE);


        // The material survives switching diagrams, so values copied in by an earlier show-result
        // click reappear; text typed without pressing the button is lost when the rows are
        // rebuilt.
        if(wrcMaterial==null)
        {
            wrcMaterial = new Materials("0.017","19.7","0.1","10.7","0.12","0.01","0.06","","","");
        }

        // Each returned EditText is kept in a field so onClick can read the text back into
        // wrcMaterial.
        et_carbon = addLayouts(getResources().getString(R.string.carbon), wrcMaterial.CARBON, getResources().getString(R.string.carbon_percent));
        et_chromium = addLayouts(getResources().getString(R.string.chromium), wrcMaterial.CHROMIUM, getResources().getString(R.string.chromium_percent));
        et_molybdenum = addLayouts(getResources().getString(R.string.molybdenum), wrcMaterial.MOLYBDENUM, getResources().getString(R.string.molybdenum_percent));
        et_nickel = addLayouts(getResources().getString(R.string.nickel), wrcMaterial.NICKEL, getResources().getString(R.string.nickel_percent));
        et_copper = addLayouts(getResources().getString(R.string.copper), wrcMaterial.COPPER, getResources().getString(R.string.copper_percent));
        et_niobium = addLayouts(getResources().getString(R.string.niobium), wrcMaterial.NIOBIUM, getResources().getString(R.string.niobium_percent));
        et_nitrogen = addLayouts(getResources().getString(R.string.nitrogen), wrcMaterial.NITROGEN, getResources().getString(R.string.nitrogen_percent));

	// Runs on every WRC rebuild, after the rows are in place.
	UtilClass.getInstance().createWrcRangeList(getActivity());
    }

    /**
     * Like the WRC layout but with eight fields: silicon and manganese are added and copper is
     * left out.
     */
    private void initializeDeLongLayout() {

        ll_recommend.removeAllViews();
	DiagramSelected = UtilClass.DiagramType.DiagramDeLong;
        tv_recommend.setVisibility(View.VISIBLE);
        border1.setVisibility(View.VISIBLE);

        ll_recommend.setVisibility(View.VISIBLE);
        btn_show_result.setVisibility(View.VISIBLE);
        // Created only once, so values stored by an earlier show-result click come back as the
        // fields' initial text.
        if(deLongMaterial==null)
        {
            deLongMaterial = new Materials("0.017","19.7","0.1","10.7","","0.01","0.06","0.4","1.8","");
        }

        et_carbon = addLayouts(getResources().getString(R.string.carbon), deLongMaterial.CARBON, getResources().getString(R.string.carbon_percent));
        et_silicon = addLayouts(getResources().getString(R.string.silicon), deLongMaterial.SILICON, getResources().getString(R.string.silicon_percent));
        et_manganese = addLayouts(getResources().getString(R.string.manganese), deLongMaterial.MANGANESE, getResources().getString(R.string.manganese_percent));
        et_chromium = addLayouts(getResources().getString(R.string.chromium), deLongMaterial.CHROMIUM, getResources().getString(R.string.chromium_percent));
        et_molybdenum = addLayouts(getResources().getString(R.string.molybdenum), deLongMaterial.MOLYBDENUM, getResources().getString(R.string.molybdenum_percent));
        et_nickel = addLayouts(getResources().getString(R.string.nickel), deLongMaterial.NICKEL, getResources().getString(R.string.nickel_percent));
        et_niobium = addLayouts(getResources().getString(R.string.niobium), deLongMaterial.NIOBIUM, getResources().getString(R.string.niobium_percent));
        et_nitrogen = addLayouts(getResources().getString(R.string.nitrogen), deLongMaterial.NITROGEN, getResources().getString(R.string.nitrogen_percent));

	UtilClass.getInstance().createDelongRangeList(getActivity());

    }

    /**
     * Builds three clickable rows, material one, material two and filler; each opens a dialog to
     * edit its Materials object, and the result button is shown only after all three rows exist.
     */
    private void initializeSchaefflerLayout() {

        ll_recommend.removeAllViews();
	DiagramSelected = UtilClass.DiagramType.DiagramSchaeffler;
        tv_recommend.setVisibility(View.VISIBLE);
        border1.setVisibility(View.VISIBLE);
        ll_recommend.setVisibility(View.VISIBLE);

        // Each of the three materials gets its defaults only on first use, so edits made through
        // the dialogs persist across rebuilds.
        if(schMaterial1==null)
        {
            schMaterial1 = new Materials("0.023","18.2","0.31","8.06","","0.01","","0.386","1.79","0.002");
        }
        if(schMaterial2==null)
        {
            schMaterial2 = new Materials("0.28","0.3","0.08","0.3","","0.01","","0.3","1.05","0.03");
        }
        if(schMaterial3==null)
        {
            schMaterial3 = new Materials("0.014","23.38","0.26","13.81","","0.01","","0.92","1.81","0.003");
        }

        // Each row shows its label, a status text in the primary colour, and hides the row's
        // second value view.
        View layout = li.inflate(R.layout.row_calc_shaeffler_item, null);
        TextView tv_base_material = (TextView) layout.findViewById(R.id.tv_label_one);
        tv_base_material.setText(getResources().getString(R.string.material_one));
        tv_selectShMat1 = (TextView) layout.findViewById(R.id.tv_value_one);
        ((TextView) layout.findViewById(R.id.tv_value_one)).setTextColor(getResources().getColor(R.color.colorPrimary, null));
        ((TextView) layout.findViewById(R.id.tv_value_two)).setVisibility(View.GONE);
        ll_recommend.addView(layout);
        // The status reads complete when all fields tested by checkShaefflerinputs are filled,
        // otherwise the select prompt followed by an arrow.
        if (checkShaefflerinputs(schMaterial1)) {

            tv_selectShMat1.setText(getResources().getString(R.string.comlpete));
        } else {
            tv_selectShMat1.setText(getResources().getString(R.string.select) + ' ' + ">");
        }

        // Opens the edit dialog for material one; executePendingTransactions makes the dialog show
        // before the click handler returns.
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                CalcFerriteMaterial_DialogFragment materialDialog;
                materialDialog = CalcFerriteMaterial_DialogFragment.newInstance("MATERIAL 1 ANALYSIS", schMaterial1);

                materialDialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                Bundle args = new Bundle();
                // CASE tells the dialog which of the three rows opened it; here 1 for material
                // one.
                args.putInt("CASE", 1);
                materialDialog.setArguments(args);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                // Only this row shows its dialog through a transaction with custom slide
                // animations; the other two rows pass the manager directly.
                materialDialog.show(manager.beginTransaction().setCustomAnimations(R.anim.popouttoleft, R.anim.slideinfromright), "schmaterial1Dialog");
                manager.executePendingTransactions();
            }
        });

        View layout1 = li.inflate(R.layout.row_calc_shaeffler_item, null);
        TextView base_material1 = (TextView) layout1.findViewById(R.id.tv_label_one);
        base_material1.setText(getResources().getString(R.string.material_two));
        tv_selectShMat2 = (TextView) layout1.findViewById(R.id.tv_value_one);
        ((TextView) layout1.findViewById(R.id.tv_value_one)).setTextColor(getResources().getColor(R.color.colorPrimary, null));
        ((TextView) layout1.findViewById(R.id.tv_value_two)).setVisibility(View.GONE);
        ll_recommend.addView(layout1);
        if (checkShaefflerinputs(schMaterial2)) {

            tv_selectShMat2.setText(getResources().getString(R.string.comlpete));
        } else {
            tv_selectShMat2.setText(getResources().getString(R.string.select) + ' ' + ">");
        }

        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                CalcFerriteMaterial_DialogFragment materialDialog;

                materialDialog = CalcFerriteMaterial_DialogFragment.newInstance("MATERIAL 2 ANALYSIS", schMaterial2);

                materialDialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                Bundle args = new Bundle();
                // CASE 2 marks base material two.
                args.putInt("CASE", 2);
                materialDialog.setArguments(args);

                FragmentManager manager = getActivity().getSupportFragmentManager();

                materialDialog.show(manager, "schmaterial2Dialog");
                manager.executePendingTransactions();

            }
        });

        View layout2 = li.inflate(R.layout.row_calc_shaeffler_item, null);
        TextView tv_base_material2 = (TextView) layout2.findViewById(R.id.tv_label_one);
        tv_base_material2.setText(getResources().getString(R.string.filler_material));
        tv_selectShMat3 = (TextView) layout2.findViewById(R.id.tv_value_one);
        ((TextView) layout2.findViewById(R.id.tv_value_one)).setTextColor(getResources().getColor(R.color.colorPrimary, null));
        ((TextView) layout2.findViewById(R.id.tv_value_two)).setVisibility(View.GONE);
        ll_recommend.addView(layout2);
        if (checkShaefflerinputs(schMaterial3)) {

            tv_selectShMat3.setText(getResources().getString(R.string.comlpete));
        } else {
            tv_selectShMat3.setText(getResources().getString(R.string.select) + ' ' + ">");
        }

        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                CalcFerriteMaterial_DialogFragment materialDialog;

                materialDialog = CalcFerriteMaterial_DialogFragment.newInstance("MATERIAL 3 ANALYSIS", schMaterial3);

                materialDialog.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
                Bundle args = new Bundle();
                // CASE 3 marks the filler material.
                args.putInt("CASE", 3);
                materialDialog.setArguments(args);
                materialDialog.show(getActivity().getSupportFragmentManager(), "schmaterial3Dialog");
                getActivity().getSupportFragmentManager().executePendingTransactions();
            }
        });

        // Shown only after all three rows are added, so the button never appears above a
        // half-built list.
        btn_show_result.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one label and edit-field row into ll_recommend, sets its label and hint, and
     * returns the EditText so the caller can read it later; rows appear in call order.
     */
    private EditText addLayouts(final String label, final String value, final String hint_type) {
        LinearLayout layout = (LinearLayout) li.inflate(R.layout.row_calc_ferrite, null);

        TextView tv_base_material = (TextView) layout.findViewById(R.id.tv_label_one);
        tv_base_material.setText(label);
        EditText editText = (EditText) layout.findViewById(R.id.tv_value_one);
        editText.setHint(hint_type);
        // The stored text is parsed with UtilClass's local-decimal conversion and formatted back
        // for display, so the field shows the value in the localized format.
        editText.setText(UtilClass.getInstance().displayLocalizedDefaultFormat(UtilClass.getInstance().localDecimalSeperatorToDouble(value),false,0));
        ll_recommend.addView(layout);
        return editText;
    }

    @Override
    public void onClick(final View v) {
        // Only btn_show_result is registered here; its case ends without a break and reaches the
        // default case, which just breaks.
        switch (v.getId()) {

            case R.id.btn_show_result:
                // Checks the three materials in order and stops at the first incomplete one; for
                // example, with material one complete and material two missing a field, only the
                // alert_mtrl_2 snackbar appears.
                if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_shaeffler))) {
                    if (checkShaefflerinputs(schMaterial1)) {
                        if (checkShaefflerinputs(schMaterial2)) {
                            if (checkShaefflerinputs(schMaterial3)) {


                                // Each material computes its own equivalents, with itself passed
                                // as the argument.
                                sch1_NI_eq = schMaterial1.calculateSchaefflerNickel(schMaterial1);
                                sch1_Cr_eq = schMaterial1.calculateSchaefflerChromium(schMaterial1);
                                sch2_NI_eq = schMaterial2.calculateSchaefflerNickel(schMaterial2);
                                sch2_Cr_eq = schMaterial2.calculateSchaefflerChromium(schMaterial2);
                                schFiller_NI_eq = schMaterial3.calculateSchaefflerNickel(schMaterial3);
                                schFiller_Cr_eq = schMaterial3.calculateSchaefflerChromium(schMaterial3);
                                // The filler and both base equivalents are combined with the
                                // welding method's alloyFactor; for TIG that factor is 0.20.
                                schAlloy_NI_eq = UtilClass.getInstance().calculateSchaefflerNickelEqvAlloy(schFiller_NI_eq,sch1_NI_eq,sch2_NI_eq,alloyFactor);
                                schAlloy_Cr_eq = UtilClass.getInstance().calculateSchaefflerCrEqvAlloy(schFiller_Cr_eq,sch1_Cr_eq,sch2_Cr_eq,alloyFactor);

                                // All eight values must be non-null; if any is null the click does
                                // nothing and no message is shown.
                                if(sch1_NI_eq!=null&&sch2_NI_eq!=null&&schFiller_NI_eq!=null&&schAlloy_NI_eq!=null&&sch1_Cr_eq!=null&&sch2_Cr_eq!=null&&schFiller_Cr_eq!=null&&schAlloy_Cr_eq!=null)
                                {
                                    // Replaces the container with the graph and adds it to the
                                    // back stack, so back returns to this form.
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.containerView, CalcFerriteGraph_Fragment.newInstance(sch1_NI_eq, sch1_Cr_eq, sch2_NI_eq, sch2_Cr_eq, schFiller_NI_eq, schFiller_Cr_eq, schAlloy_NI_eq, schAlloy_Cr_eq, UtilClass.DiagramType.DiagramSchaeffler));
                                    mFragmentTransaction.addToBackStack(CalcFerriteGraph_Fragment.class.getSimpleName());
                                    mFragmentTransaction.commit();

                                }

                            } else {

                                UtilClass.getInstance().CreateSnackBar(getActivity(), getResources().getString(R.string.alert_filler), getResources().getColor(R.color.red), getView());
                            }
                        } else {

                            UtilClass.getInstance().CreateSnackBar(getActivity(), getResources().getString(R.string.alert_mtrl_2), getResources().getColor(R.color.red), getView());
                        }

                    } else {

                        UtilClass.getInstance().CreateSnackBar(getActivity(), getResources().getString(R.string.alert_mtrl_1), getResources().getColor(R.color.red), getView());
                    }
                } else if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_wrc))) {


                    // Trimmed text is copied into the material before validation, so typed values
                    // are kept in the material even when a field is empty and validation fails.
                    wrcMaterial.CARBON = et_carbon.getText().toString().trim();
                    wrcMaterial.CHROMIUM = et_chromium.getText().toString().trim();
                    wrcMaterial.MOLYBDENUM = et_molybdenum.getText().toString().trim();
                    wrcMaterial.NICKEL = et_nickel.getText().toString().trim();
                    wrcMaterial.COPPER = et_copper.getText().toString().trim();
                    wrcMaterial.NIOBIUM = et_niobium.getText().toString().trim();
                    wrcMaterial.NITROGEN = et_nitrogen.getText().toString().trim();

                    // Only a material whose seven fields are all non-empty reaches the
                    // calculation.
                    if (checkWRCinputs()) {
                        calculateWRC(wrcMaterial);
                    }
                } else if (selectedDiagram.equalsIgnoreCase(getString(R.string.graph_delong))) {

                    // Same copy-then-validate order as WRC, over the eight DeLong fields.
                    deLongMaterial.CARBON = et_carbon.getText().toString().trim();
                    deLongMaterial.SILICON =  et_silicon.getText().toString().trim();
                    deLongMaterial.MANGANESE = et_manganese.getText().toString().trim();
                    deLongMaterial.CHROMIUM = et_chromium.getText().toString().trim();
                    deLongMaterial.MOLYBDENUM =  et_molybdenum.getText().toString().trim();
                    deLongMaterial.NICKEL = et_nickel.getText().toString().trim();
                    deLongMaterial.NIOBIUM = et_niobium.getText().toString().trim();
		    deLongMaterial.NITROGEN = et_nitrogen.getText().toString().trim();

                    if (checkDeLonginputs()) {
                        calculateDeLong(deLongMaterial);
                    }

                }

            default:
                break;
        }
    }

    /**
     * Shared by the WRC and DeLong paths; uses the two-value graph constructor, unlike the
     * eight-value Schaeffler call in onClick.
     */
    private void startTransition(final Double nickelEq, final Double chromiumEq, final UtilClass.DiagramType diagramSelected) {

        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.containerView, CalcFerriteGraph_Fragment.newInstance(nickelEq, chromiumEq, diagramSelected));
        mFragmentTransaction.addToBackStack(CalcFerriteGraph_Fragment.class.getSimpleName());
        mFragmentTransaction.commit();
    }

    /**
     * Hides the keyboard, then walks the fields in screen order and stops at the first empty one,
     * focusing it and showing an error; for example, carbon "0.02" with an empty chromium returns
     * false with chromium marked. Only emptiness is checked, so non-numeric text passes.
     */
    private boolean checkWRCinputs() {


	UtilClass.getInstance().hideSoftKeyboard(getView());
        if (wrcMaterial.CARBON.trim().length() <= 0) {
            et_carbon.requestFocus();
            et_carbon.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.CHROMIUM.trim().length() <= 0) {
            et_chromium.requestFocus();
            et_chromium.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.MOLYBDENUM.trim().length() <= 0) {
            et_molybdenum.requestFocus();
            et_molybdenum.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.NICKEL.trim().length() <= 0) {
            et_nickel.requestFocus();
            et_nickel.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.COPPER.trim().length() <= 0) {
            et_copper.requestFocus();
            et_copper.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.NIOBIUM.trim().length() <= 0) {
            et_niobium.requestFocus();
            et_niobium.setError(getString(R.string.alert_field));
        } else if (wrcMaterial.NITROGEN.trim().length() <= 0) {
            et_nitrogen.requestFocus();
            et_nitrogen.setError(getString(R.string.alert_field));
        }
         else {
            return true;
        }
        return false;
    }

    /**
     * Same first-empty-field walk as checkWRCinputs over the eight DeLong fields; returns true
     * only when all eight hold text.
     */
    private boolean checkDeLonginputs() {

	UtilClass.getInstance().hideSoftKeyboard(getView());

        if (deLongMaterial.CARBON.trim().length() <= 0) {
            et_carbon.requestFocus();
            et_carbon.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.SILICON.trim().length() <= 0) {
            et_silicon.requestFocus();
            et_silicon.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.MANGANESE.trim().length() <= 0) {
            et_manganese.requestFocus();
            et_manganese.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.CHROMIUM.trim().length() <= 0) {
            et_chromium.requestFocus();
            et_chromium.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.MOLYBDENUM.trim().length() <= 0) {
            et_molybdenum.requestFocus();
            et_molybdenum.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.NICKEL.trim().length() <= 0) {
            et_nickel.requestFocus();
            et_nickel.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.NIOBIUM.trim().length() <= 0) {
            et_niobium.requestFocus();
            et_niobium.setError(getString(R.string.alert_field));
        } else if (deLongMaterial.NITROGEN.trim().length() <= 0) {
            et_nitrogen.requestFocus();
            et_nitrogen.setError(getString(R.string.alert_field));
        }
         else {
            return true;
        }
        return false;
    }

    /**
     * True only when carbon, silicon, manganese, chromium, molybdenum, nickel, niobium and
     * titanium are all non-empty after trimming; copper and nitrogen are not tested. The same
     * check drives the row status text and the show-result gate.
     */
    private boolean checkShaefflerinputs(Materials schMaterialValue) {

        boolean check = false;

        if (schMaterialValue.CARBON.trim().length() > 0 && schMaterialValue.SILICON.trim().length() > 0 && schMaterialValue.MANGANESE.trim().length() > 0 && schMaterialValue.CHROMIUM.trim().length() > 0 && schMaterialValue.MOLYBDENUM.trim().length() > 0 && schMaterialValue.NICKEL.trim().length() > 0 && schMaterialValue.NIOBIUM.trim().length() > 0 &&  schMaterialValue.TITANIUM.trim().length() > 0) {
            check = true;
        }
        return check;

    }

    /**
     * Computes the WRC equivalents through Materials, prints them to standard output and opens the
     * graph.
     */
    private void calculateWRC(Materials material) {


        Double wrc_NI_eq = material.calculateWRCNickel(material);
        Double wrc_Cr_eq = material.calculateWRCChromium(material);
	System.out.println("wrc_NI_eq: "+wrc_NI_eq+" wrc_Cr_eq:"+wrc_Cr_eq);

        startTransition(wrc_NI_eq, wrc_Cr_eq, UtilClass.DiagramType.DiagramWRC);

    }

    /**
     * The parameter shadows the deLongMaterial field; onClick passes that same field, so both
     * names refer to one object.
     */
    private void calculateDeLong(Materials deLongMaterial) {

        Double delong_NI_eq = deLongMaterial.calculateDeLongNickel(deLongMaterial);
        Double delong_Cr_eq = deLongMaterial.calculateDeLongChromium(deLongMaterial);


        startTransition(delong_NI_eq, delong_Cr_eq, UtilClass.DiagramType.DiagramDeLong);

    }


    // Maps the selected welding method position to its alloy factor; unknown positions give 0.
    private Double getAlloyFactor(final int position) {

        // Starts at 0.0, so position 0 and any position above 6 give 0.0; position 3, for example,
        // returns the pulsed MIG factor 0.15.
        Double alloy = 0.0;
        switch (position) {
            case 1:
                alloy = TIG_GTAW;
                break;
            case 2:
                alloy = MIG_GMAW_spray;
                break;
	    case 3: 
		alloy = MIG_GMAW_pulse;
		break;
            case 4:
                alloy = MMA_SMAW;
                break;
            case 5:
                alloy = FCAW;
                break;
            case 6:
                alloy = SAW;
                break;


        }
        return alloy;
    }



}
