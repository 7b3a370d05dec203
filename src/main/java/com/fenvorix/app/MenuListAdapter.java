/*
 * Feeds the navigation drawer list, one row per title, reusing a recycled row view when the list
 * passes one in. Titles and the TypedArray of icons are read at the same position, while the count
 * comes from the titles alone, so the icon array needs at least as many entries.
 */
package com.fenvorix.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drawer rows: the icon at the same index of the TypedArray, then the title.
 */
public class MenuListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> titles;
	private TypedArray icons;

	public MenuListAdapter(Context context, ArrayList<String> titles, TypedArray icons) {
		this.titles = titles;
		this.icons = icons;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public String getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when titles are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row gets the parent's layout
			// params; recycled views skip this step.
			convertView = mInflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iVDrawerItemIcon)).setImageResource(icons.getResourceId(position, 0));
		((TextView) convertView.findViewById(R.id.tVDrawerItemTitle)).setText(getItem(position));
		return convertView;
	}
}
