/*
 * Loads the countries once in onCreate from a CountryListViewModel held for this fragment, and
 * builds their names in the same order, so a row's position indexes straight into mCountries. The
 * activity becomes the listener in onAttach only when it implements the interface, and is dropped
 * in onDetach. Taps made while no listener is set still check the row but report nothing.
 */
package com.syrezo.smt.weldinghandbook.activities.fragments;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrezo.smt.weldinghandbook.models.ApiCountry;
import com.syrezo.smt.weldinghandbook.models.CountryListViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries of CountryListViewModel by name. A tap marks the row and hands its country
 * to the activity through OnListFragmentInteractionListener.
 */
public class CountryListFragment extends ListFragment {

    private OnListFragmentInteractionListener mListener;

    /**
     * Same order as the adapter's names, so a clicked position picks the matching country.
     */
    private List<ApiCountry> mCountries;

    public CountryListFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // NewInstanceFactory builds the model with its no-argument constructor, and the provider
        // hands back the same instance while this fragment's store lives.
        CountryListViewModel viewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(CountryListViewModel.class);
        mCountries = viewModel.getCountries();

        List<String> names = new ArrayList<>();
        for (ApiCountry country : mCountries) {
            names.add(country.country);
        }
        // The activated layout is what draws the checked row differently, once single choice mode
        // is set in onViewCreated.
        setListAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_activated_1, android.R.id.text1, names));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Single choice keeps the picked row activated.
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement the interface is accepted silently, and its taps go
        // nowhere.
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (mListener != null) {
            mListener.onListFragmentInteraction(mCountries.get(position));
        }
    }

    /**
     * Implemented by the activity that holds this fragment.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(ApiCountry item);
    }
}
