/*
 * Shows the About screen: it sets the toolbar title and drawer icon, shows the saved country and
 * the app's version name, and turns two list rows into links that open a web fragment.
 * onCreateView builds everything. It labels each row through initializeField and registers this
 * fragment as the click listener, so onClick dispatches on the tapped view's id. Tapping the
 * country opens a dialog that clears the stored country and ends the process. One shared instance
 * lives in a static field until onDestroy releases it.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.smt.weldinghandbook.R;
import com.syrezo.smt.weldinghandbook.activities.HomeActivity;
import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.utils.AppPreferenceClass;

public class Home_About_Fragment extends Fragment implements View.OnClickListener {

	private final String TAG = "Home_About_Frag";

	private Context mContext;

	/**
	 * The single instance handed out by newInstance and cleared in onDestroy.
	 */
	private static Home_About_Fragment home_about_fragment;

	private RelativeLayout rl_termsOfUse, rl_privacy;

	private TextView tv_country;
	/**
	 * Set in onCreateView and used by onClick; a new transaction is begun for each tap.
	 */
	FragmentTransaction mFragmentTransaction;
	FragmentManager mFragmentManager;

	private TextView tv_version;

	/**
	 * Returns the same instance on every call while one exists, so every caller shares this
	 * fragment object until it is destroyed.
	 */
	public static Home_About_Fragment newInstance() {
		if (home_about_fragment == null)
			home_about_fragment = new Home_About_Fragment();
		return home_about_fragment;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Let go with its views and activity, so the next newInstance builds a fresh fragment.
		if (home_about_fragment == this)
			home_about_fragment = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.home_about_fragment, null);
		Log.e(TAG, "onCreateView");
		if (view != null) {
			// This fragment adds no menu items, so the host's menu is rebuilt without any from it.
			getActivity().invalidateOptionsMenu();
			setHasOptionsMenu(false);

			mFragmentManager = getFragmentManager();

			// The casts require the host activity to be a HomeActivity. The navigation listener
			// below is set even when there is no action bar.
			if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
				((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.about));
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

			// If no country is stored, or it cannot be read, the label keeps its layout text and
			// gets no click listener, so the change-country dialog cannot be reached.
			tv_country = (TextView) view.findViewById(R.id.tv_country);
			// The country is stored as JSON under USER_PREFERRED_COUNTRY; null is returned when
			// nothing is saved.
			String jsonCountry = AppPreferenceClass.getInstance(getContext()).getPreference(AppPreferenceClass.USER_PREFERRED_COUNTRY, null);
			ApiCountry country = ApiCountry.jsonDeserialize(jsonCountry);

			if (country != null) {
				tv_country.setText(country.country);
				tv_country.setOnClickListener(this);
			}

			tv_version = (TextView) view.findViewById(R.id.tv_version);
			PackageInfo pinfo;
			// Looks up this app's own package. On any exception the stack trace is printed and the
			// version text stays as in the layout.
			try {
				pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				String versionName = pinfo.versionName;
				tv_version.setText(versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The row ids item2 and item3 must match the cases in onClick. The value text is left
			// empty.
			rl_termsOfUse = initializeField(view, R.id.item2, getResources().getString(R.string.termsOfUse), "");
			rl_termsOfUse.setOnClickListener(this);

			rl_privacy = initializeField(view, R.id.item3, getResources().getString(R.string.privacyPolicy), "");
			rl_privacy.setOnClickListener(this);

			init();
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

	@Override
	public void onClick(View view) {
		// Each link case replaces what containerView shows and adds the change to the back stack,
		// so Back returns to this screen.
		switch (view.getId()) {
			case R.id.item2:
				mFragmentTransaction = mFragmentManager.beginTransaction();
				// The terms page address comes from a string resource through getAssetURL. The
				// same string names both the title and the back stack entry.
				mFragmentTransaction.replace(R.id.containerView, Home_WebFragment.newInstance(getAssetURL(), getResources().getString(R.string.terms_of_use), getString(R.string.terms_of_use)));
				mFragmentTransaction.addToBackStack(getString(R.string.terms_of_use));
				mFragmentTransaction.commit();
				break;
			case R.id.item3:
				mFragmentTransaction = mFragmentManager.beginTransaction();
				// The privacy page is loaded from a fixed web address rather than a resource.
				mFragmentTransaction.replace(R.id.containerView, Home_WebFragment.newInstance("http://www.company.example/privacy-policy/", getResources().getString(R.string.privacyPolicy), getString(R.string.privacyPolicy)));
				mFragmentTransaction.addToBackStack(getString(R.string.privacyPolicy));
				mFragmentTransaction.commit();
				break;

			case R.id.tv_country:
				showConsentAlert();
				break;
			default:
				break;
		}

	}

	/**
	 * OK removes the stored country, finishes the activity and exits the process, so the next
	 * launch starts with no country saved. Cancel only dismisses the dialog.
	 */
	private void showConsentAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
		alertDialog.setTitle("Change app country");
		alertDialog.setMessage("We unfortunately need to restart the app in order to change country. Do you want to proceed?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppPreferenceClass.getInstance(getContext()).removePreference(AppPreferenceClass.USER_PREFERRED_COUNTRY);
				getActivity().finish();
				System.exit(0);
			}
		});
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	private String getAssetURL() {
		return getString(R.string.termsofuser_url);
	}

	private void init() {

	}

}
