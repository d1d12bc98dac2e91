/*
 * Hosts the main screen: a toolbar, a navigation drawer whose menu swaps fragments in
 * containerView, and a check that sends the user to country selection when no preferred country is
 * saved. onCreate wires the drawer toggle and listener, shows a start fragment, then selects the
 * first menu item. onPostCreate connects the toggle to the drawer. The range and timer listener
 * callbacks pass values to the fragment currently shown, but only when it is the calculator type
 * that expects them.
 */
package com.syrezo.smt.weldinghandbook.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcFerriteGraph_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.CalcHeatInput_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_About_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_Calculators_Fragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_MyProductsFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartCategoryFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_StartTabFragment;
import com.syrezo.smt.weldinghandbook.activities.fragments.Home_WeldingTech_Fragment;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.models.DoAddRangeListener;
import com.syrezo.smt.weldinghandbook.models.DoAddTimerListener;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        DoAddRangeListener, DoAddTimerListener {


    public ActionBarDrawerToggle toggle;
    public NavigationView navigationView;
    public DrawerLayout drawer;
    public Toolbar toolbar;

    /**
     * mFragmentTransaction is reassigned before every use because a FragmentTransaction can be
     * committed only once.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        /*SETUP ACTION BAR AND ITS ELEMENTS*/
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // For Navigation Drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // get refernce of navigationView and assign listener to it
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // This first fragment is replaced almost at once, when navigateToMenuItem below swaps in
        // the fragment for menu item 0. Both commits run in order, so item 0's fragment is the one
        // left showing.
        mFragmentTransaction.add(R.id.containerView, new Home_StartTabFragment()).commit();

        getSupportActionBar().setHomeButtonEnabled(true);

        //to select #1st item in menu
        navigateToMenuItem(navigationView.getMenu().getItem(0));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Android calls this form only for persistable activities; it goes on to the one below.
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle has to receive configuration changes so that its drawer indicator matches the
        // new screen layout.
        toggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // With a null default, nothing stored means no saved country. Any stored string that does
        // not deserialize to a country is handled the same way below.
        String jsonCountry = AppPreferenceClass.getInstance(this).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null);
        ApiCountry savedCountry = ApiCountry.jsonDeserialize(jsonCountry);

        // This check runs in every onStart, not just in onCreate, so returning to this screen
        // without a saved country goes to country selection again.
        if(savedCountry == null) {
            UtilClass.getInstance().navigateToCountrySelection(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onMenuPressed() {
        // Opens the drawer if it is closed and closes it if it is open.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press, with the drawer closed, leaves
        // the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so no options menu entries are added to the
        // toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle handles the home button tap that opens or closes the drawer; other items go
        // to the default handling.
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs in onPostCreate because the drawer's saved open or closed state has been
        // restored by then. syncState then sets the indicator to match it.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Tapping the item that is already selected skips navigation, so the visible fragment is
        // not replaced by a new copy of itself.
        if (!item.isChecked()) {
            navigateToMenuItem(item);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void navigateToMenuItem(MenuItem item) {

        item.setChecked(true);

        // Each fragment item replaces the content of containerView with a new instance.
        // nav_contact opens an email app instead, and an unmatched id leaves the screen unchanged.
        int id = item.getItemId();
        if (id == R.id.nav_start) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, Home_StartCategoryFragment.newInstance()).commit();
        } else if (id == R.id.nav_welding_guide) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, Home_WeldingTech_Fragment.newInstance()).commit();
        } else if (id == R.id.nav_calc) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, Home_Calculators_Fragment.newInstance()).commit();
        } else if (id == R.id.nav_my_products) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, Home_MyProductsFragment.newInstance()).commit();
        } else if (id == R.id.nav_about) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, Home_About_Fragment.newInstance()).commit();
        } else if (id == R.id.nav_contact) {
            Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
            intent.setData(Uri.parse("mailto:contact@handbook.example")); // or just "mailto:" for blank
            startActivity(intent);
        }
    }

    @Override
    public void clearRange() {
        // The values are delivered only if the ferrite graph fragment is the one currently in
        // containerView; otherwise the call is ignored.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if(f instanceof CalcFerriteGraph_Fragment) {
            ((CalcFerriteGraph_Fragment)f).resetRange();
        }
    }

    @Override
    public void rangeAdded(Double niMin, Double crMin, Double niMax, Double crMax) {
        // Passes all four bounds through unchanged. For example, rangeAdded(8.0, 18.0, 12.0, 20.0)
        // becomes renderRange(8.0, 18.0, 12.0, 20.0) on the graph fragment.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if(f instanceof CalcFerriteGraph_Fragment) {
            ((CalcFerriteGraph_Fragment)f).renderRange(niMin, crMin, niMax, crMax);
        }
    }

    @Override
    public void clearTimer() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if(f instanceof CalcHeatInput_Fragment) {
            ((CalcHeatInput_Fragment)f).resetTime();
        }
    }

    @Override
    public void timeAdded(long time, int minutes, int seconds, int hundredths) {
        // The four timer values are passed unchanged to the heat input fragment, and only while it
        // is the fragment shown.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.containerView);
        if(f instanceof CalcHeatInput_Fragment) {
            ((CalcHeatInput_Fragment)f).updateTimer(time, minutes, seconds, hundredths);
        }
    }
}
