/*
 * Presents three welding-guide rows and opens each row's page in Home_WebFragment. onCreateView
 * sets the HomeActivity toolbar title and drawer icon, routes the navigation click to
 * onMenuPressed, labels the rows via initializeField and registers this fragment as their click
 * listener. onClick then replaces the activity's container with a web fragment and pushes a
 * back-stack entry. It uses the fragment manager stored during onCreateView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;

public class Home_WeldingTech_Fragment extends Fragment implements View.OnClickListener {
    private final String TAG = "Home_WeldingTech_Fragment";
    /**
     * Reassigned on each click; each transaction is committed once in onClick.
     */
    FragmentTransaction mFragmentTransaction;
    FragmentManager mFragmentManager;
    private static Home_WeldingTech_Fragment home_weldingTech_fragment;
    private Context mContext;
    /**
     * Row views, filled in and given click listeners in onCreateView.
     */
    private RelativeLayout rl_intro, rl_guide, rl_troubleshoot;

    /**
     * Returns the same lazily created instance on every call.
     */
    public static Home_WeldingTech_Fragment newInstance() {
        if (home_weldingTech_fragment == null)
            home_weldingTech_fragment = new Home_WeldingTech_Fragment();
        return home_weldingTech_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_weldingtech_fragment, null);
        if (view != null) {
            init();
            getActivity().invalidateOptionsMenu();

            setHasOptionsMenu(true);
            // Stored here because onClick uses it; clicks can only arrive once this view exists,
            // so it is set by then.
            mFragmentManager = getFragmentManager();
            if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
                ((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.welding_guide));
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

            // Rows are matched by layout id: item_grade carries the introduction, item_cladding
            // the guide and item_shielding the troubleshooting entry, and onClick uses the same
            // pairing.
            rl_intro = initializeField(view, R.id.item_grade, getResources().getString(R.string.wt_intro), "");
            rl_guide = initializeField(view, R.id.item_cladding, getResources().getString(R.string.wt_guide), "");
            rl_troubleshoot = initializeField(view, R.id.item_shielding, getResources().getString(R.string.wt_troubleshoot), "");
            rl_intro.setOnClickListener(this);
            rl_guide.setOnClickListener(this);
            rl_troubleshoot.setOnClickListener(this);

        }
        return view;
    }


    /**
     * Requires the row found by itemId to contain tv_label and tv_value TextViews; all three
     * callers pass "" as value, which leaves the value text empty.
     */
    protected RelativeLayout initializeField(View view, int itemId, String label, String value) {
        RelativeLayout item = (RelativeLayout) view.findViewById(itemId);
        ((TextView) item.findViewById(R.id.tv_label)).setText(label);
        ((TextView) item.findViewById(R.id.tv_value)).setText(value);
        return item;
    }

    private void init() {

    }

    @Override
    public void onClick(View v) {
        // Each case passes the row's URL string, its title and the caller "WeldingTechnology";
        // that caller makes Home_WebFragment show the back arrow and call onBackPressed. Naming
        // the back-stack entry by the title lets back pop the web page and bring this list back.
        switch (v.getId()) {
            case R.id.item_shielding:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, Home_WebFragment.newInstance(getResources().getString(R.string.wt_troubleshoot_url), getResources().getString(R.string.wt_troubleshoot), "WeldingTechnology"));
                mFragmentTransaction.addToBackStack(getResources().getString(R.string.wt_troubleshoot));
                mFragmentTransaction.commit();
                break;
            case R.id.item_grade:

                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, Home_WebFragment.newInstance(getResources().getString(R.string.wt_intro_url), getResources().getString(R.string.wt_intro), "WeldingTechnology"));
                mFragmentTransaction.addToBackStack(getResources().getString(R.string.wt_intro));
                mFragmentTransaction.commit();
                break;
            case R.id.item_cladding:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, Home_WebFragment.newInstance(getResources().getString(R.string.wt_guide_url), getResources().getString(R.string.wt_guide), "WeldingTechnology"));
                mFragmentTransaction.addToBackStack(getResources().getString(R.string.wt_guide));
                mFragmentTransaction.commit();
                break;
        }
    }
}
