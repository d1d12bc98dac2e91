/*
 * Shows the contact screen with a single labelled row. onCreateView sets the toolbar title and
 * drawer icon, labels the row through initializeField, and registers this fragment as its click
 * listener. Tapping the row only shows a snackbar through UtilClass. newInstance caches one
 * instance in a static field that this class never clears.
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
import com.syrezo.smt.weldinghandbook.utils.UtilClass;

public class Home_ContactUs_Fragment extends Fragment implements View.OnClickListener {

	private final String TAG = "Home_ContactUs_Frag";

	private Context mContext;

	/**
	 * Never reset in this class, so the same object is returned for the life of the process.
	 */
	private static Home_ContactUs_Fragment home_contactUs_fragment;

	private RelativeLayout rl_contact_us;

	FragmentTransaction mFragmentTransaction;
	FragmentManager mFragmentManager;

	public static Home_ContactUs_Fragment newInstance() {
		if (home_contactUs_fragment == null)
			home_contactUs_fragment = new Home_ContactUs_Fragment();
		return home_contactUs_fragment;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_contact_fragment, null);

		if (view != null) {
			getActivity().invalidateOptionsMenu();
			setHasOptionsMenu(false);
			mFragmentManager = getFragmentManager();
			// The casts require a HomeActivity host. This fragment sets no navigation click
			// listener of its own.
			if (((HomeActivity) getActivity()).getSupportActionBar() != null) {
				((HomeActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.contactUs));
				((HomeActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				((HomeActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        		((HomeActivity) getActivity()).toolbar.setNavigationIcon(R.drawable.ic_drawer);
			}

			// The row id item_contact must match the case in onClick. The value text is left
			// empty.
			rl_contact_us = initializeField(view, R.id.item_contact, getResources().getString(R.string.contactUs), "");
			rl_contact_us.setOnClickListener(this);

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
		// Ids other than item_contact are ignored.
		switch (view.getId()) {
			case R.id.item_contact:
				// The snackbar has fixed text and a red colour. It is anchored to getView(), the
				// root view returned by onCreateView.
				UtilClass.getInstance().CreateSnackBar(getActivity(), "clicked Contact Us", R.color.red, getView());
				break;
		}
	}

	private void init() {

	}
}
