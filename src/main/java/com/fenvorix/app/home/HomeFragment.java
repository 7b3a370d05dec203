/*
 * Collects an address, unit and zip code and runs the restaurant search when the button is tapped.
 * search stores all three in the application's parameter map so later screens can read them, shows
 * a loading dialog, then calls the service through MainActivity's Retrofit adapter. The callback
 * first dismisses the dialog, then opens the results screen titled with the address or shows an
 * error dialog.
 */
package com.fenvorix.app.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.home.search.SearchResultsFragment;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.ws.RetrofitInterface;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Address, unit and zip code, and the search for the restaurants around them.
 */
public class HomeFragment extends Fragment {

	public static final String className = HomeFragment.class.getSimpleName();
	/**
	 * Bound in onCreateView; search reads them, so it runs only after the view exists.
	 */
	private EditText eTHomeAddress, eTHomeUnit, eTHomeZip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.home_fragment, container, false);
		eTHomeAddress = (EditText) v.findViewById(R.id.eTHomeAddress);
		eTHomeUnit = (EditText) v.findViewById(R.id.eTHomeUnit);
		eTHomeZip = (EditText) v.findViewById(R.id.eTHomeZip);
		v.findViewById(R.id.bHomeSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				search();
			}
		});
		return v;
	}

	/**
	 * Keeps the address for checkout and asks the service for the restaurants of "address, zip".
	 */
	private void search() {
		// Assumes the host is MainActivity; any other host throws ClassCastException here.
		MainActivity activity = (MainActivity) getActivity();
		String address = eTHomeAddress.getText().toString();
		String zip = eTHomeZip.getText().toString();
		activity.setParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_ADDRESS, address);
		// The unit is stored but is not part of the search query.
		activity.setParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_UNIT, eTHomeUnit.getText().toString());
		activity.setParameter(NavigationDrawerTemplateApp.PARAMETERS.SEARCH_ZIP, zip);
		// Built now while the fragment is attached, since the callback may run after it is gone.
		final String title = getString(R.string.search_results_title, address);
		activity.showLoadingDialog();
		// The query joins address and zip with a comma and a space, so address A and zip Z give
		// "A, Z"; the second argument is null. The callback arrives later, when the fragment may
		// already be detached.
		activity.getRestAdapter().create(RetrofitInterface.SearchInterface.class).searchRestaurants(address + ", " + zip, null, new Callback<ArrayList<Restaurant>>() {

			@Override
			public void success(ArrayList<Restaurant> restaurants, Response response) {
				// getActivity is null once the fragment is detached; the result is then dropped
				// and the dialog is not dismissed from here.
				if (getActivity() != null) {
					((MainActivity) getActivity()).dismissLoadingDialog();
					((MainActivity) getActivity()).navigateLowLevelContentFragment(SearchResultsFragment.newInstance(title, restaurants), title, SearchResultsFragment.className);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// Same guard as on success: a detached fragment shows no error.
				if (getActivity() != null) {
					((MainActivity) getActivity()).dismissLoadingDialog();
					((MainActivity) getActivity()).showMessageDialog(CustomDialogFragment.DialogType.MESSAGE, getString(R.string.search_error_title), getString(R.string.search_error_body));
				}
			}
		});
	}
}
