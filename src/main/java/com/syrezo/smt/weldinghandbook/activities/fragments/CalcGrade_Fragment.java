/*
 * Lets the user pick two base materials from spinners and shows the matching filler grade
 * recommendation as a stack of inflated rows. onCreateView sets up the toolbar and views, loads
 * grade and shield rows from bundled JSON assets into lists, then calls init to build each
 * spinner's entries from the grade rows' first and second base materials. Both spinner listeners
 * write the shared selection strings, and once both are non-empty either listener calls
 * getRecommendation, which finds the first grade row matching both materials and fills the
 * recommendation container. The grade list must be loaded before init runs, since init and every
 * lookup read it.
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.adapters.GradeAdapter;
import com.syrezo.smt.weldinghandbook.models.Grades;
import com.syrezo.smt.weldinghandbook.models.Shields;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcGrade_Fragment extends Fragment implements View.OnClickListener {

    private final String TAG = "CalcGrade_Frag";
    /**
     * Static, so the reference handed out by newInstance persists as long as the class is loaded,
     * across host activities.
     */
    private static CalcGrade_Fragment calc_grade_fragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private TextView tv_first, tv_second, tv_third, tv_header, tv_recommend, tv_comment;
    private LinearLayout ll_recommend;
    private Spinner sp_first, sp_second, sp_third;
    private ArrayList<Grades> gradesList;
    private ArrayList<Shields> shieldList;
    private GradeAdapter gradeAdapter1, gradeAdapter2;
    /**
     * Keyed by base material name in first-seen order; the keys become the spinner entries, and a
     * repeated material keeps its first position while its value is replaced by the later row.
     */
    private LinkedHashMap<String, Grades> baseMaterial1GradesHashMap, baseMaterial2GradesHashMap;
    protected RelativeLayout rl_first_choice, rl_alternative, rl_overmatching;
    private Context mContext;
    /**
     * Both start empty so that no lookup runs until both spinner listeners have stored a
     * selection.
     */
    String selectedBase1Material = "", selectedBase2Material = "";
    View border1;

    /**
     * Returns the same instance on every call once one exists, so fields such as the two
     * selections stay on that object between uses.
     */
    public static CalcGrade_Fragment newInstance() {
        if (calc_grade_fragment == null) {

            calc_grade_fragment = new CalcGrade_Fragment();
        }

        return calc_grade_fragment;
    }

    public CalcGrade_Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the framework attaches the returned view itself.
        View mainView = inflater.inflate(R.layout.cal_grade_fragment, null);
        Log.e(TAG, "onCreateView");

        if (mainView == null) {
            return mainView;
        }
        // setHasOptionsMenu(false) keeps this fragment from adding menu items, and
        // invalidateOptionsMenu asks the activity to rebuild its menu for this screen.
        getActivity().invalidateOptionsMenu();
        setHasOptionsMenu(false);
        mFragmentManager = getFragmentManager();

        // The host must be HomeActivity, or these casts throw ClassCastException; the toolbar's
        // navigation arrow is routed to the activity's back handling so it acts like the system
        // back key.
        if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
            ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.calculators));
            ((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        }
        ((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        ((HomeActivity) getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).onBackPressed();
            }
        });


        tv_header = (TextView) mainView.findViewById(R.id.tv_header);
        tv_header.setText(getResources().getString(R.string.grade_selection));

        tv_first = (TextView) mainView.findViewById(R.id.tv_first);
        tv_first.setText(getResources().getString(R.string.selectFirstBase));
        sp_first = (Spinner) mainView.findViewById(R.id.sp_first);
        tv_second = (TextView) mainView.findViewById(R.id.tv_second);
        tv_second.setText(getResources().getString(R.string.selectSecondBase));
        sp_second = (Spinner) mainView.findViewById(R.id.sp_second);
        tv_third = (TextView) mainView.findViewById(R.id.tv_third);
        // The third selector and its label are hidden on this two-material screen, and the
        // recommendation heading, divider and container stay hidden until a matching grade row is
        // found.
        tv_third.setVisibility(View.GONE);
        sp_third = (Spinner) mainView.findViewById(R.id.sp_third);
        sp_third.setVisibility(View.GONE);
        tv_recommend = (TextView) mainView.findViewById(R.id.tv_recommend);
        tv_recommend.setVisibility(View.GONE);
        border1 = mainView.findViewById(R.id.border1);
        border1.setVisibility(View.GONE);

        ll_recommend = (LinearLayout) mainView.findViewById(R.id.ll_recommend);
        ll_recommend.setVisibility(View.GONE);
        // The maps are created here, before init fills them, so each new view starts from fresh
        // entries.
        baseMaterial1GradesHashMap = new LinkedHashMap<>();
        baseMaterial2GradesHashMap = new LinkedHashMap<>();
        // Grades must load before init, which iterates gradesList to build the spinner entries.
        getGradesArray();
        getShieldsArray();
        init();
        return mainView;
    }

    /**
     * Reads the grades asset, parses its top-level "Grades" array and builds gradesList with one
     * Grades object per element. optString yields an empty string for a missing key, so absent
     * fields become "" rather than null. On a JSONException the stack trace is printed and the
     * list keeps whatever state it reached: unchanged if parsing failed before it was created, or
     * holding the elements read before the bad one.
     */
    private void getGradesArray() {

        try {
            String jsonString = UtilClass.getInstance().loadJSONFromAsset(getActivity(), UtilClass.ASSET_JSON_GRADES);

            JSONObject jsonResponse;

            jsonResponse = new JSONObject(jsonString);
            JSONArray jsonMainNode = jsonResponse.getJSONArray("Grades");

            gradesList = new ArrayList<>();

            for (int i = 0; i < jsonMainNode.length(); i++) {

                JSONObject jsonChildNode;
                jsonChildNode = jsonMainNode.getJSONObject(i);
                Grades myGrade = new Grades();
                myGrade.BaseMaterial1 = jsonChildNode.optString("BaseMaterial1");
                myGrade.BaseMaterial2 = jsonChildNode.optString("BaseMaterial2");
                myGrade.FirstChoice = jsonChildNode.optString("FirstChoice");
                myGrade.FirstChoiceAWS = jsonChildNode.optString("FirstChoiceAWS");
                myGrade.AltGrade = jsonChildNode.optString("AltGrade");
                myGrade.AltGradeAWS = jsonChildNode.optString("AltGradeAWS");
                myGrade.OverMatching = jsonChildNode.optString("OverMatching");
                myGrade.OverMatchingAWS = jsonChildNode.optString("OverMatchingAWS");
                myGrade.Comment = jsonChildNode.optString("Comment");

                gradesList.add(myGrade);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same parsing pattern as getGradesArray, applied to the "Shields" array to fill shieldList;
     * missing keys become empty strings and a JSONException leaves the list as far as it got.
     */
    private void getShieldsArray() {

        try {
            String jsonString = UtilClass.getInstance().loadJSONFromAsset(getActivity(), UtilClass.ASSET_JSON_SHIELDS);

            JSONObject jsonResponse;

            jsonResponse = new JSONObject(jsonString);
            JSONArray jsonMainNode = jsonResponse.getJSONArray("Shields");

            shieldList = new ArrayList<>();

            for (int i = 0; i < jsonMainNode.length(); i++) {

                JSONObject jsonChildNode;
                jsonChildNode = jsonMainNode.getJSONObject(i);
                Shields myShield = new Shields();
                myShield.MaterialGroup = jsonChildNode.optString("MaterialGroup");
                myShield.SyrezoGrade = jsonChildNode.optString("SyrezoGrade");
                myShield.WeldingMethod = jsonChildNode.optString("WeldingMethod");
                myShield.ShieldingGas = jsonChildNode.optString("ShieldingGas");
                myShield.AltShieldingGas = jsonChildNode.optString("AltShieldingGas");
                myShield.Comment = jsonChildNode.optString("Comment");
                shieldList.add(myShield);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both spinners from gradesList. Each map first gets the localized placeholder key, so
     * it is the first spinner entry; LinkedHashMap then keeps the materials in the order they
     * first appear. For example, rows with BaseMaterial1 A, B, A give the first spinner Select, A,
     * B, with A mapped to the third row.
     */
    private void init() {

        baseMaterial1GradesHashMap.put(getResources().getString(R.string.select), new Grades());
        for (Grades p : gradesList) {
            baseMaterial1GradesHashMap.put(p.BaseMaterial1, p);
        }

        final ArrayAdapter<String> gArrayAdapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<>(baseMaterial1GradesHashMap.keySet()));
        gArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_first.setAdapter(gArrayAdapter1);
        sp_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is the displayed key; the placeholder text is non-empty too, so
                // choosing it still passes the check below and triggers a lookup.
                selectedBase1Material = gArrayAdapter1.getItem(position);
                if (selectedBase1Material.trim().length() > 0 && selectedBase2Material.trim().length() > 0) {
                    getRecommendation(selectedBase1Material, selectedBase2Material);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The second spinner is built the same way from BaseMaterial2, independent of what is
        // chosen in the first.
        baseMaterial2GradesHashMap.put(getResources().getString(R.string.select), new Grades());
        for (Grades p : gradesList) {
            baseMaterial2GradesHashMap.put(p.BaseMaterial2, p);
        }

        final ArrayAdapter<String> gArrayAdapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<>(baseMaterial2GradesHashMap.keySet()));
        gArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_second.setAdapter(gArrayAdapter2);
        sp_second.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBase2Material = gArrayAdapter2.getItem(position);
                if (selectedBase1Material.trim().length() > 0 && selectedBase2Material.trim().length() > 0) {
                    getRecommendation(selectedBase1Material, selectedBase2Material);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Scans gradesList in order for the first row whose two base materials equal the arguments
     * ignoring case, and renders it; the break stops at that row, so later rows with the same pair
     * are ignored.
     */
    private void getRecommendation(String baseMaterial1, String baseMaterial2) {

        boolean isBasePresent = false;
        // Clearing first means each call replaces the previous result rather than appending to it.
        ll_recommend.removeAllViews();
        for (int k = 0; k < gradesList.size(); k++) {

            if (gradesList.get(k).BaseMaterial1.equalsIgnoreCase(baseMaterial1) && gradesList.get(k).BaseMaterial2.equalsIgnoreCase(baseMaterial2)) {

                Grades selectedGrades = gradesList.get(k);

                isBasePresent = true;
                tv_recommend.setVisibility(View.VISIBLE);
                border1.setVisibility(View.VISIBLE);
                ll_recommend.setVisibility(View.VISIBLE);

                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Each recommendation row is added only when its main value is non-empty after
                // trimming; the AWS text is still appended after a space even if its own field is
                // empty.
                if (selectedGrades.FirstChoice != null || selectedGrades.FirstChoiceAWS != null) {

                    if (selectedGrades.FirstChoice.trim().length() > 0) {
                        // First choice uses the larger row layout, while alternative and
                        // overmatching use the regular one.
                        View v = layoutInflater.inflate(R.layout.row_calc_recommend_big, null);
                        ((TextView) v.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.firstChoice));
                        ((TextView) v.findViewById(R.id.tv_value_one)).setText(selectedGrades.FirstChoice);
                        ((TextView) v.findViewById(R.id.tv_value_two)).setText((getResources().getString(R.string.aws) + " " + selectedGrades.FirstChoiceAWS));
                        ((TextView) v.findViewById(R.id.tv_value_two)).setGravity(Gravity.RIGHT);
                        ll_recommend.addView(v);
                    }

                }
                if (selectedGrades.AltGrade != null || selectedGrades.AltGradeAWS != null) {

                    if (selectedGrades.AltGrade.trim().length() > 0) {
                        View v = layoutInflater.inflate(R.layout.row_calc_recommend, null);
                        ((TextView) v.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.alternativeGrade));
                        ((TextView) v.findViewById(R.id.tv_value_one)).setText(selectedGrades.AltGrade);
                        ((TextView) v.findViewById(R.id.tv_value_two)).setText((getResources().getString(R.string.aws) + " " + selectedGrades.AltGradeAWS));
                        ((TextView) v.findViewById(R.id.tv_value_two)).setGravity(Gravity.RIGHT);
                        ll_recommend.addView(v);
                    }

                }
                if (selectedGrades.OverMatching != null || selectedGrades.OverMatchingAWS != null) {

                    if (selectedGrades.OverMatching.trim().length() > 0) {
                        View v = layoutInflater.inflate(R.layout.row_calc_recommend, null);
                        ((TextView) v.findViewById(R.id.tv_label_one)).setText(getResources().getString(R.string.overmatching));
                        ((TextView) v.findViewById(R.id.tv_value_one)).setText(selectedGrades.OverMatching);
                        ((TextView) v.findViewById(R.id.tv_value_two)).setText((getResources().getString(R.string.aws) + " " + selectedGrades.OverMatchingAWS));
                        ((TextView) v.findViewById(R.id.tv_value_two)).setGravity(Gravity.RIGHT);

                        ll_recommend.addView(v);
                    }

                }
                // The comment row reuses the regular layout with its label and first value hidden,
                // showing only the comment text left-aligned.
                if (selectedGrades.Comment != null) {
                    if (selectedGrades.Comment.trim().length() > 0) {
                        View v = layoutInflater.inflate(R.layout.row_calc_recommend, null);
                        ((TextView) v.findViewById(R.id.tv_label_one)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.tv_value_one)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.tv_value_two)).setText(selectedGrades.Comment);
                        ((TextView) v.findViewById(R.id.tv_value_two)).setGravity(Gravity.LEFT);
                        ll_recommend.addView(v);
                    }
                }

                break;
            }
        }

        // Only the heading and divider are hidden here; ll_recommend keeps its visibility but has
        // already been emptied above.
        if (!isBasePresent) {
            tv_recommend.setVisibility(View.GONE);
            border1.setVisibility(View.GONE);
        }
    }


    /**
     * The switch has no cases, so a click reaching this listener does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}
