/*
 * Adapts the restaurants returned by a search to a list, one row each, reusing recycled rows. Row
 * ids come from each restaurant's id, and every row reports the single view type TYPE_ITEM.
 */
package com.fenvorix.app.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorix.app.R;
import com.fenvorix.app.model.Restaurant;

import java.util.ArrayList;

/**
 * One row a restaurant: its name and address.
 */
public class SearchResultsAdapter extends BaseAdapter {

	/**
	 * A single constant, so its ordinal 0 is the only view type returned.
	 */
	public enum SearchResultViewType {
		TYPE_ITEM
	}

	private LayoutInflater mInflater;
	private ArrayList<Restaurant> restaurants;

	public SearchResultsAdapter(Context context, ArrayList<Restaurant> restaurants) {
		this.restaurants = restaurants;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return restaurants.size();
	}

	@Override
	public Object getItem(int position) {
		return restaurants.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the restaurant's own id rather than its position.
		return restaurants.get(position).getId();
	}

	@Override
	public int getItemViewType(int position) {
		// Ordinal 0 stays below BaseAdapter's default view type count of 1, as the list requires.
		return SearchResultViewType.TYPE_ITEM.ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_results_item, parent, false);
		}
		Restaurant restaurant = restaurants.get(position);
		((TextView) convertView.findViewById(R.id.tVSearchResultsItemName)).setText(restaurant.getName());
		((TextView) convertView.findViewById(R.id.tVSearchResultsItemAddress)).setText(restaurant.getAddress());
		return convertView;
	}
}
