/*
 * Loads shielding-gas records from a JSON asset and lets the user narrow them with three cascading
 * spinners: material group, then welding method, then grade. Each selection rebuilds the next
 * spinner's options from shieldList, filtered case-insensitively by the choices made so far, and
 * each option map starts with a "select" placeholder key. Once all three selections are real
 * values, getRecommendation shows gas, alternative gas and comment rows for the first matching
 * record. The three LinkedHashMaps and the three selected strings are shared by every listener.
 * getShieldsArray must fill shieldList before init builds the spinners.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.models.Shields;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcShieldingWeld_Fragment extends Fragment implements View.OnClickListener {
    /**
     * Static cache that newInstance fills on first use and returns on every later call.
     */
    private static CalcShieldingWeld_Fragment calc_shieldingWeld_fragment = null;
    private final String TAG = "CalcShieldingWeld_Frag";
    private TextView tv_header, tv_first, tv_second, tv_third, tv_recommend;
    private Spinner sp_first, sp_second, sp_third;
    private View border1;
    private LinearLayout ll_recommend;
    private ArrayList<Shields> shieldList;
    /**
     * Keys become spinner entries in insertion order, so the placeholder stays first. Putting an
     * existing key keeps its original position and only replaces the value: records with groups
     * "A", "B", "A" give entries [Select, A, B].
     */
    private LinkedHashMap<String, Shields> materialGroupShieldLHM;
    private LinkedHashMap<String, Shields> weldingMethodShieldLHM;
    private LinkedHashMap<String, Shields> gradeShieldLHM;

    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;


    /**
     * These start empty so the trim().length() > 0 checks fail until the user picks a real entry
     * in each spinner.
     */
    String selectedMaterialGroup = "", selectedWeldingMethod = "", selectedSyrezoGrade = "";


    public static CalcShieldingWeld_Fragment newInstance() {
        if (calc_shieldingWeld_fragment == null) {
            calc_shieldingWeld_fragment = new CalcShieldingWeld_Fragment();
        }
        return calc_shieldingWeld_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // The layout is shared with other calculators, which is why the third label and spinner
        // are made visible explicitly below. The result region is hidden and emptied until a full
        // selection exists.
        View rootView = inflater.inflate(R.layout.cal_grade_fragment, null);
        Log.e(TAG, "onCreateView");
        if (rootView != null) {

            // Asks the host to rebuild its menu, and setHasOptionsMenu(false) keeps this fragment
            // from adding items to it.
            getActivity().invalidateOptionsMenu();

            setHasOptionsMenu(false);

            mFragmentManager = getFragmentManager();

            // Every cast here requires the host activity to be a HomeActivity; any other host
            // throws ClassCastException.
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.calculators));
                ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            }

            ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                // The toolbar's back arrow is routed to the activity's onBackPressed.
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onBackPressed();
                }
            });

            tv_header = (TextView) rootView.findViewById(R.id.tv_header);
            tv_header.setText(getResources().getString(R.string.shielding_weld));
            tv_first = (TextView) rootView.findViewById(R.id.tv_first);
            tv_first.setText(getResources().getString(R.string.selectmaterialGroup));
            sp_first = (Spinner) rootView.findViewById(R.id.sp_first);
            tv_second = (TextView) rootView.findViewById(R.id.tv_second);
            tv_second.setText(getResources().getString(R.string.selectWeldingMethod));
            sp_second = (Spinner) rootView.findViewById(R.id.sp_second);
            tv_third = (TextView) rootView.findViewById(R.id.tv_third);
            tv_third.setVisibility(View.VISIBLE);
            tv_third.setText(getResources().getString(R.string.selectSyrezoGrade));
            sp_third = (Spinner) rootView.findViewById(R.id.sp_third);
            sp_third.setVisibility(View.VISIBLE);

            // The recommendation heading, border and row container start hidden and empty, so a
            // reused view shows no result from a previous visit.
            tv_recommend = (TextView) rootView.findViewById(R.id.tv_recommend);
            tv_recommend.setVisibility(View.GONE);
            border1 = rootView.findViewById(R.id.border1);
            border1.setVisibility(View.GONE);
            ll_recommend = (LinearLayout) rootView.findViewById(R.id.ll_recommend);
            ll_recommend.setVisibility(View.GONE);
            ll_recommend.removeAllViews();

            // New maps are made on each onCreateView, so a rebuilt view does not inherit entries
            // from an earlier one.
            materialGroupShieldLHM = new LinkedHashMap<>();
            weldingMethodShieldLHM = new LinkedHashMap<>();
            gradeShieldLHM = new LinkedHashMap<>();

            // Must run before init, because every spinner builder and listener reads shieldList.
            getShieldsArray();

            init();

        }


        return rootView;
    }

    /**
     * Parses the "Shields" array into one Shields object per element, in asset order. optString
     * returns "" for a missing key, so later trim() and equalsIgnoreCase calls get empty strings
     * rather than null for absent fields. A JSONException is only printed. If it is raised inside
     * the loop, the records read before it stay in the list. If it is raised before the list is
     * created, shieldList keeps its previous value.
     */
    private void getShieldsArray() {
        try {
            String jsonString = UtilClass.getInstance().loadJSONFromAsset(getActivity(), UtilClass.ASSET_JSON_SHIELDS);
            JSONObject j = new JSONObject(jsonString);
            JSONArray jsonArray = j.getJSONArray("Shields");

            shieldList = new ArrayList<Shields>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                Shields shields = new Shields();

                shields.MaterialGroup = tempObject.optString("MaterialGroup");
                shields.SyrezoGrade = tempObject.optString("SyrezoGrade");
                shields.WeldingMethod = tempObject.optString("WeldingMethod");
                shields.ShieldingGas = tempObject.optString("ShieldingGas");
                shields.AltShieldingGas = tempObject.optString("AltShieldingGas");
                shields.Comment = tempObject.optString("Comment");
                shieldList.add(shields);


            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first spinner gets real data at start. The method and grade spinners hold just the
     * placeholder until earlier choices exist.
     */
    private void init() {
        createMaterialGroupSpinner();
        weldingMethodShieldLHM.put(getResources().getString(R.string.select), new Shields());
        createWeldingMethodSpinner(weldingMethodShieldLHM);
        gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
        createSyrezoGradeSpinner(gradeShieldLHM);
    }

    /**
     * Lists every distinct MaterialGroup across all records, behind the placeholder at index 0.
     */
    private void createMaterialGroupSpinner() {
        materialGroupShieldLHM.put(getResources().getString(R.string.select), new Shields());
        for (Shields shield : shieldList) {
            materialGroupShieldLHM.put(shield.MaterialGroup, shield);
        }

        final ArrayAdapter<String> materialGroupAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, new ArrayList<String>(materialGroupShieldLHM.keySet()));
        materialGroupAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_first.setAdapter(materialGroupAdapter);
        sp_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any change of group drops the shown result before the new state is evaluated.
                removeRecommendViews();
                selectedMaterialGroup = materialGroupAdapter.getItem(i);
                // A choice counts as real only when it is non-blank and not the localized "select"
                // placeholder. The same two-part test guards every later step.
                if (selectedMaterialGroup.trim().length() > 0 && !selectedMaterialGroup.equalsIgnoreCase(getResources().getString(R.string.select))) {

                    // Welding methods are rebuilt from scratch for the chosen group. Example:
                    // records (A, MIG), (A, TIG), (B, MIG) with group A give [Select, MIG, TIG].
                    weldingMethodShieldLHM.clear();
                    weldingMethodShieldLHM.put(getResources().getString(R.string.select), new Shields());
                    for (Shields shld : shieldList) {
                        if (shld.MaterialGroup.equalsIgnoreCase(selectedMaterialGroup)) {
                            weldingMethodShieldLHM.put(shld.WeldingMethod, shld);
                        }
                    }
                    createWeldingMethodSpinner(weldingMethodShieldLHM);
                    // Puts the placeholder into the grade map and rebuilds the grade spinner from
                    // that map.
                    gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
                    createSyrezoGradeSpinner(gradeShieldLHM);

                } else {
                    // Choosing the placeholder resets both dependent spinners to the placeholder
                    // only.
                    removeRecommendViews();

                    weldingMethodShieldLHM.clear();
                    weldingMethodShieldLHM.put(getResources().getString(R.string.select), new Shields());
                    createWeldingMethodSpinner(weldingMethodShieldLHM);
                    gradeShieldLHM.clear();
                    gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
                    createSyrezoGradeSpinner(gradeShieldLHM);

                }

                // A recommendation is requested only when all three stored selections are real
                // values. Any one of them being blank or the placeholder skips the lookup.
                if (selectedMaterialGroup.trim().length() > 0 && !selectedMaterialGroup.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    if (selectedWeldingMethod.trim().length() > 0 && !selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select))) {
                        if (selectedSyrezoGrade.trim().length() > 0 && !selectedSyrezoGrade.equalsIgnoreCase(getResources().getString(R.string.select))) {
                            getRecommendation(selectedMaterialGroup, selectedWeldingMethod, selectedSyrezoGrade);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Each call creates a fresh adapter and listener. The adapter holds its own copy of the map's
     * keys, so later edits to the map do not change the entries it shows. The listener reads
     * selections through the adapter it captured.
     */
    private void createWeldingMethodSpinner(LinkedHashMap<String, Shields> weldingMethodShieldLHM) {
        final ArrayAdapter<String> weldingMethodAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, new ArrayList<String>(weldingMethodShieldLHM.keySet()));
        weldingMethodAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_second.setAdapter(weldingMethodAdapter);
        sp_second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                removeRecommendViews();
                selectedWeldingMethod = weldingMethodAdapter.getItem(i);

                if (selectedMaterialGroup.trim().length() > 0 && !selectedMaterialGroup.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    if (selectedWeldingMethod.trim().length() > 0 && !selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select))) {
                        // Grades are filtered by both the chosen group and method. Example:
                        // records (A, MIG, G1), (A, MIG, G2), (A, TIG, G3) with A and MIG give
                        // [Select, G1, G2].
                        gradeShieldLHM.clear();
                        gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
                        for (Shields shld : shieldList) {
                            if (shld.MaterialGroup.equalsIgnoreCase(selectedMaterialGroup) && shld.WeldingMethod.equalsIgnoreCase(selectedWeldingMethod)) {
                                gradeShieldLHM.put(shld.SyrezoGrade, shld);
                            }
                        }
                        createSyrezoGradeSpinner(gradeShieldLHM);
                    } else {
                        // A placeholder method resets the grade spinner to the placeholder only.
                        removeRecommendViews();
                        gradeShieldLHM.clear();
                        gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
                        createSyrezoGradeSpinner(gradeShieldLHM);
                    }
                } else {
                    // Without a real material group, the grade list is reset no matter which
                    // method is chosen.
                    removeRecommendViews();
                    gradeShieldLHM.clear();
                    gradeShieldLHM.put(getResources().getString(R.string.select), new Shields());
                    createSyrezoGradeSpinner(gradeShieldLHM);
                }

                // Repeats the full three-way check. Any missing or placeholder choice ends by
                // clearing the result instead of requesting it.
                if (selectedMaterialGroup.trim().length() > 0 && !selectedMaterialGroup.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    if (selectedWeldingMethod.trim().length() > 0 && !selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select))) {
                        if (selectedSyrezoGrade.trim().length() > 0 && !selectedSyrezoGrade.equalsIgnoreCase(getResources().getString(R.string.select))) {
                            getRecommendation(selectedMaterialGroup, selectedWeldingMethod, selectedSyrezoGrade);
                        } else {
                            removeRecommendViews();
                        }
                    } else {
                        removeRecommendViews();
                    }
                } else {
                    removeRecommendViews();
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the last spinner. Its listener does not rebuild anything; it only stores the grade
     * and triggers the lookup when all three choices are real.
     */
    private void createSyrezoGradeSpinner(LinkedHashMap<String, Shields> gradeShieldLHM) {
        final ArrayAdapter<String> syrezoGradeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, new ArrayList<String>(gradeShieldLHM.keySet()));
        syrezoGradeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_third.setAdapter(syrezoGradeAdapter);
        sp_third.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The previous result is cleared first, so choosing the placeholder grade leaves
                // nothing shown.
                removeRecommendViews();
                selectedSyrezoGrade = syrezoGradeAdapter.getItem(i);

                if (selectedMaterialGroup.trim().length() > 0 && !selectedMaterialGroup.equalsIgnoreCase(getResources().getString(R.string.select))) {
                    if (selectedWeldingMethod.trim().length() > 0 && !selectedWeldingMethod.equalsIgnoreCase(getResources().getString(R.string.select))) {
                        if (selectedSyrezoGrade.trim().length() > 0 && !selectedSyrezoGrade.equalsIgnoreCase(getResources().getString(R.string.select))) {
                            getRecommendation(selectedMaterialGroup, selectedWeldingMethod, selectedSyrezoGrade);
                        }
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Scans shieldList in order and matches all three keys case-insensitively. Only the first
     * matching record is rendered, because the loop breaks after it. Each non-blank field gets its
     * own inflated row, and empty fields (for example "" from optString) add no row.
     */
    private void getRecommendation(String materialGroup, String weldingMethod, String gradeCode) {
        // Clears earlier rows so repeated lookups do not stack results.
        ll_recommend.removeAllViews();
        boolean dataFound = false;
        for (int i = 0; i < shieldList.size(); i++) {
            if (shieldList.get(i).MaterialGroup.equalsIgnoreCase(materialGroup) && shieldList.get(i).WeldingMethod.equalsIgnoreCase(weldingMethod) && shieldList.get(i).SyrezoGrade.equalsIgnoreCase(gradeCode)) {
                Shields shield = shieldList.get(i);
                dataFound = true;
                tv_recommend.setVisibility(View.VISIBLE);
                border1.setVisibility(View.VISIBLE);
                ll_recommend.setVisibility(View.VISIBLE);


                // The inflater is fetched from the activity's system service for each matching
                // record.
                LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


                // The main gas uses the larger row layout. Its second value is INVISIBLE rather
                // than GONE, so it still takes up space in that row.
                if (shield.ShieldingGas != null && shield.ShieldingGas.trim().length() > 0) {
                    View addView_1 = layoutInflater.inflate(R.layout.row_calc_recommend_big, null);

                    ((TextView) addView_1.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.shieldingGas));
                    ((TextView) addView_1.findViewById(R.id.tv_value_one)).setText(shield.ShieldingGas);
                    ((TextView) addView_1.findViewById(R.id.tv_value_two)).setVisibility(View.INVISIBLE);


                    ll_recommend.addView(addView_1);
                }

                // The alternative gas row is tinted with the primary colour, and its unused second
                // value is GONE.
                if (shield.AltShieldingGas != null && shield.AltShieldingGas.trim().length() > 0) {
                    View addView_1 = layoutInflater.inflate(R.layout.row_calc_recommend, null);

                    ((TextView) addView_1.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.shieldingGasAlt));
                    ((TextView) addView_1.findViewById(R.id.tv_value_one)).setText(shield.AltShieldingGas);

                    ((TextView) addView_1.findViewById(R.id.tv_label_one)).setTextColor(getResources().getColor(R.color.colorPrimary, null));
                    ((TextView) addView_1.findViewById(R.id.tv_value_one)).setTextColor(getResources().getColor(R.color.colorPrimary, null));

                    ((TextView) addView_1.findViewById(R.id.tv_value_two)).setVisibility(View.GONE);


                    ll_recommend.addView(addView_1);
                }
                // The comment row hides its label and first value and shows the text left-aligned
                // in tv_value_two.
                if (shield.Comment != null && shield.Comment.trim().length() > 0) {
                    View addView_1 = layoutInflater.inflate(R.layout.row_calc_recommend, null);

                    ((TextView) addView_1.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.comment));
                    ((TextView) addView_1.findViewById(R.id.tv_label_one)).setVisibility(View.GONE);
                    ((TextView) addView_1.findViewById(R.id.tv_value_one)).setVisibility(View.GONE);

                    ((TextView) addView_1.findViewById(R.id.tv_value_two)).setText(shield.Comment);
                    ((TextView) addView_1.findViewById(R.id.tv_value_two)).setGravity(Gravity.LEFT);


                    ll_recommend.addView(addView_1);
                }
                // Stops at the first match, so any later duplicate record with the same three keys
                // is never shown.
                break;
            }
        }
        // With no match, only the heading and border are hidden. The container was already emptied
        // at the start of this method.
        if (!dataFound) {


            tv_recommend.setVisibility(View.GONE);
            border1.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the result rows and hides the heading and border but leaves ll_recommend's own
     * visibility unchanged. Every spinner listener calls this before it evaluates a new selection.
     */
    private void removeRecommendViews() {
        ll_recommend.removeAllViews();
        tv_recommend.setVisibility(View.GONE);
        border1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}
