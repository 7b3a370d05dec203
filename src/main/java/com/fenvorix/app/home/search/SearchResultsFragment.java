/*
 * Shows a titled list of restaurants that the caller passes in, and opens a restaurant's detail
 * screen when one of its rows is tapped. The title and list go into the arguments bundle in
 * newInstance. onCreate reads them into fields and builds the adapter, and onCreateView then binds
 * both to the views. The tap handler reads the application's shared order parameters: if a
 * non-empty order belongs to a different restaurant, it asks before clearing that order.
 * goToNewRestaurant then fetches the menu through Retrofit and hands the restaurant, with its
 * dishes, to RestaurantDetailFragment through the MainActivity host.
 */
package com.fenvorix.app.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.MainActivity;
import com.fenvorix.app.NavigationDrawerTemplateApp;
import com.fenvorix.app.R;
import com.fenvorix.app.model.Dish;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.restaurant.RestaurantDetailFragment;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.ws.RetrofitInterface;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchResultsFragment extends Fragment {

	public static final String className = SearchResultsFragment.class.getSimpleName();
	private TextView tVSearchResultsSubtitle;
	private ListView lVSearchResultsList;
	private SearchResultsAdapter adapter;
	private String title;
	private ArrayList<Restaurant> restaurants;

	/**
	 * Stores the title and list under the keys "title" and "restaurants", which initVars reads
	 * back. The two places must use the same keys. The list goes in with putSerializable, so
	 * Restaurant and everything it holds must be Serializable.
	 */
	public static SearchResultsFragment newInstance(String title, ArrayList<Restaurant> restaurants) {
		SearchResultsFragment f = new SearchResultsFragment();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putSerializable("restaurants", restaurants);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
		// Must run here, before onCreateView, because initViews reads both title and adapter.
		initVars();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_results_fragment, container, false);
		initViews(v);
		initListeners();
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fake_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initVars() {
		// Expects the arguments set by newInstance; a fragment built any other way has no bundle
		// to read.
		title = getArguments().getString("title");
		restaurants = (ArrayList<Restaurant>) getArguments().getSerializable("restaurants");
		adapter = new SearchResultsAdapter(getActivity(), restaurants);
	}

	private void initViews(View v) {
		tVSearchResultsSubtitle = (TextView) v.findViewById(R.id.tVSearchResultsSubtitle);
		lVSearchResultsList = (ListView) v.findViewById(R.id.lVSearchResultsList);
		tVSearchResultsSubtitle.setText(title);
		lVSearchResultsList.setAdapter(adapter);
	}

	private void initListeners() {
		lVSearchResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view, final int position, long id) {
				// Only rows of the TYPE_ITEM view type react to a tap, and nothing happens once
				// the fragment has left its activity.
				if (adapter.getItemViewType(position) == SearchResultsAdapter.SearchResultViewType.TYPE_ITEM.ordinal() && getActivity() != null) {
					final Restaurant restaurant = (Restaurant) adapter.getItem(position);
					JSONArray jOrderItems = ((NavigationDrawerTemplateApp) getActivity().getApplicationContext()).getJSONArrayParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
					// Reads 0 when no order restaurant is stored.
					long currentRestaurantIdOrder = ((NavigationDrawerTemplateApp) getActivity().getApplicationContext()).getLongParameter(NavigationDrawerTemplateApp.PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID, 0);
					// Warns only when there is a non-empty order for another restaurant. For
					// example, with two items ordered from restaurant 5, tapping restaurant 7
					// shows the dialog, while tapping restaurant 5 opens it directly.
					if (jOrderItems != null && jOrderItems.length() > 0 && currentRestaurantIdOrder != restaurant.getId()) {
						final CustomDialogFragment cDF = new CustomDialogFragment();
						Bundle args = new Bundle();
						args.putSerializable("dialogType", CustomDialogFragment.DialogType.MESSAGE_WITH_CANCEL);
						args.putString("content", getString(R.string.rest_info_new_order_warning));
						args.putInt("okTextResource", R.string.rest_info_new_order_continue);
						args.putInt("cancelTextResource", R.string.rest_info_new_order_cancel);
						cDF.setArguments(args);
						cDF.setCancelable(true);
						cDF.show(getChildFragmentManager(), CustomDialogFragment.class.getSimpleName());
						// The user can only press the button after the dialog is shown, so
						// attaching the listener here is early enough. Confirming removes the
						// order items, the total price and the order's restaurant id before the
						// new restaurant opens, so the old order does not carry over.
						cDF.setOnPositiveButtonClickedListener(new CustomDialogFragment.OnPositiveButtonClickedListener() {

							@Override
							public void onPositiveButtonClicked(CustomDialogFragment dialog, View button) {
								((NavigationDrawerTemplateApp) getActivity().getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.JA_ORDER_ITEMS);
								((NavigationDrawerTemplateApp) getActivity().getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.DOUBLE_TOTAL_PRICE);
								((NavigationDrawerTemplateApp) getActivity().getApplicationContext()).removeParameter(NavigationDrawerTemplateApp.PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID);
								cDF.dismiss();
								goToNewRestaurant(restaurant);
							}
						});
					} else {
						goToNewRestaurant(restaurant);
					}
				}
			}
		});
	}

	/**
	 * Assumes the host activity is MainActivity, which supplies the loading dialog, the REST
	 * adapter and the navigation. The menu is requested by restaurant id, and the screen changes
	 * only when the request succeeds.
	 */
	protected void goToNewRestaurant(final Restaurant restaurant) {
		((MainActivity) getActivity()).showLoadingDialog();
		RetrofitInterface.MenuInterface menuInterface = ((MainActivity) getActivity()).getRestAdapter().create(RetrofitInterface.MenuInterface.class);
		menuInterface.getRestaurantMenu(restaurant.getId(), new Callback<ArrayList<Dish>>() {

			@Override
			public void success(ArrayList<Dish> dishes, Response response) {
				// The reply can arrive after the fragment has left its activity; in that case
				// nothing is done.
				if (getActivity() != null) {
					// Dishes are attached before newInstance so that the detail fragment receives
					// the restaurant with its menu.
					restaurant.setDishes(dishes);
					((MainActivity) getActivity()).dismissLoadingDialog();
					RestaurantDetailFragment fragment = RestaurantDetailFragment.newInstance(restaurant);
					((MainActivity) getActivity()).navigateLowLevelContentFragment(fragment, restaurant.getName(), fragment.getClass().getSimpleName());
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (getActivity() != null) {
					// On failure the stack trace is printed, the loading dialog is dismissed and
					// the user stays on the list.
					error.printStackTrace();
					((MainActivity) getActivity()).dismissLoadingDialog();
				}

			}
		});

	}
}
