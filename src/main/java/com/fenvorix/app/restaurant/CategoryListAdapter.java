/*
 * Supplies a ListView with a restaurant's categories in the order set by its order string. The
 * constructor keeps only the ordered ids that resolve to a category. Every later lookup goes back
 * through Restaurant.getCategoryForId() with the stored id.
 */
package com.fenvorix.app.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorix.app.R;
import com.fenvorix.app.model.Category;
import com.fenvorix.app.model.Restaurant;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Restaurant restaurant;

    /**
     * Category ids in display order. Duplicates in the order string are kept, so a repeated id
     * shows twice.
     */
    private ArrayList<Integer> realCategoryOrders = new ArrayList<Integer>();

    public CategoryListAdapter(Context context, Restaurant restaurant) {
        this.restaurant = restaurant;

        // keep only the ordered ids that match an existing category
        realCategoryOrders = new ArrayList<Integer>();
        // This parses the order string, so the restaurant's categories order must be set before
        // the adapter is built.
        for(int catId : restaurant.getCategoriesOrder())
        {
            Category category = restaurant.getCategoryForId(catId);
            if(category != null)
            {
                realCategoryOrders.add(catId);
            }

        }

        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return realCategoryOrders.size();
    }

    @Override
    public Category getItem(int position) {

       // Resolves the id by a linear scan on every call, so it returns null if the categories were
       // cleared after construction.
       return restaurant.getCategoryForId(realCategoryOrders.get(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // A new row caches its TextView in a holder, so recycled rows skip the findViewById
            // search.
            convertView = mInflater.inflate(R.layout.category_list_item, null);

            holder = new ViewHolder();

            holder.tVCategoryItemName = (TextView) convertView.findViewById(R.id.tVCategoryItemName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        Category category = restaurant.getCategoryForId(realCategoryOrders.get(position));
        // An id that no longer resolves leaves the row showing its current text.
        if(category != null)
        {
            holder.tVCategoryItemName.setText(category.getName());

        }

        return convertView;
    }

    public static class ViewHolder {

        public TextView tVCategoryItemName;
    }

}
