/*
 * Hosts a ViewPager with a hidden TabLayout inside one reused fragment instance, and the pager's
 * adapter serves one page, the fragment from Home_StartCategoryFragment.newInstance(). Each
 * onCreateView stores the views in static fields, so those fields point to the most recently
 * inflated layout.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrezo.smt.weldinghandbook.R;

public class Home_StartTabFragment extends Fragment {
    /**
     * Page count returned by MyAdapter.getCount; with 1, only position 0 is requested, which
     * getItem maps to the category fragment.
     */
    public static int int_items = 1;
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private static Home_StartTabFragment startTabFragment;
    public boolean isProductTab = true;

    /**
     * Creates the instance on first use and returns it on every later call, so all callers share
     * the same fragment object.
     */
    public static Home_StartTabFragment newInstance() {
        if (startTabFragment == null)
            startTabFragment = new Home_StartTabFragment();

        return startTabFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         *Inflate tab_layout and setup Views.
         */

        View x = inflater.inflate(R.layout.home_tab_layout, null);
        tabLayout = (TabLayout) x.findViewById(R.id.tabs);
        // The tabs are hidden, yet they are still linked to the pager below.
        tabLayout.setVisibility(View.GONE);
        viewPager = (ViewPager) x.findViewById(R.id.viewpager);
        /**
         *Set an Adapter for the View Pager
         */
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        /**
         * Link the tabs to the pager once the tab layout has been posted.
         */

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        return x;

    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return fragment with respect to Position .
         */

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return Home_StartCategoryFragment.newInstance();
            }
            // Any position other than 0 yields null; this is not reached while getCount returns 1.
            return null;
        }

        @Override
        public int getCount() {
            return int_items;

        }
    }
}
