/*
 * Turns a restaurant into one flat list of rows for a ListView: an uppercase category name String
 * for each header, followed by that category's Dish objects. A row's kind is decided only by
 * whether its element is a String. The list is built once in the constructor, in the order given
 * by the restaurant's category order. Each header's index is recorded in categoryPositions so the
 * fragment can scroll to a category. getView reuses recycled views per row type through holder
 * objects stored as view tags.
 */
package com.fenvorix.app.restaurant;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorix.app.R;
import com.fenvorix.app.model.Category;
import com.fenvorix.app.model.Dish;
import com.fenvorix.app.model.ProductType;
import com.fenvorix.app.model.Restaurant;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Custom adapter which lists the dishes of a restaurant grouped under category headers.
 */
public class RestaurantDishesAdapter extends BaseAdapter {

    private Context context;
    private Restaurant restaurant;
    private LayoutInflater mInflater;
    /**
     * The list is untyped because it mixes String headers and Dish rows, and every reader casts by
     * the row's type.
     */
    private ArrayList items;
    // Store the category positions in order to scroll to them
    private SparseIntArray categoryPositions;

    /**
     * The ordinals of this enum are the view type numbers returned by getItemViewType. With two
     * types, the ListView only passes back a recycled view of the same type, so the holder cast in
     * getView matches the row.
     */
    public enum RestaurantDishViewType {
        TYPE_HEADER,
        TYPE_ITEM
    }

    public RestaurantDishesAdapter(Context context, Restaurant restaurant) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.restaurant = restaurant;
        items = new ArrayList();
        categoryPositions = new SparseIntArray();
        sortItemsWithHeaders();
    }

    public void addDishItem(Dish item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field, so the dishes are added one by one through addDishItem,
     * which appends to the field.
     */
    public void addDishItems(ArrayList<Dish> items) {
        for (Dish dish : items) {
            this.addDishItem(dish);
        }
        notifyDataSetChanged();
    }

    public void addHeaderItem(Category category) {
        items.add(category.getName().toUpperCase(Locale.getDefault()));
        // The header's index is the size minus one after the add. For example, if items already
        // has 3 entries, category 7 is recorded at index 3.
        categoryPositions.put(category.getId(), items.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getItem(position);
        // Any String element counts as a header, and every other element counts as a dish.
        return (object instanceof String ? RestaurantDishViewType.TYPE_HEADER : RestaurantDishViewType.TYPE_ITEM).ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return RestaurantDishViewType.values().length;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position also serves as its id, so ids are not stable if rows are inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The ordinal from getItemViewType is turned back into the enum so the switch can pick the
        // layout and holder.
        RestaurantDishViewType type = RestaurantDishViewType.values()[getItemViewType(position)];
        ViewHolder holder;

        switch (type) {
            case TYPE_HEADER:
                if (convertView == null) {
                    holder = new HeaderViewHolder();
                    convertView = mInflater.inflate(R.layout.restaurant_dishes_item_header, null);
                    ((HeaderViewHolder) holder).tVRestaurantDishesHeaderTitle =
                            (TextView) convertView.findViewById(R.id.tVRestaurantDishesHeaderTitle);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                String title = (String) this.items.get(position);
                ((HeaderViewHolder) holder).tVRestaurantDishesHeaderTitle.setText(title);
                break;

            case TYPE_ITEM:
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    convertView = mInflater.inflate(R.layout.restaurant_dishes_item, null);
                    ((ItemViewHolder) holder).tVRestaurantDishesItemTitle =
                            (TextView) convertView.findViewById(R.id.tVRestaurantDishesItemTitle);
                    ((ItemViewHolder) holder).tVRestaurantDishesItemSubtitle =
                            (TextView) convertView.findViewById(R.id.tVRestaurantDishesItemSubtitle);
                    ((ItemViewHolder) holder).tVRestaurantDishesItemPrice =
                            (TextView) convertView.findViewById(R.id.tVRestaurantDishesItemPrice);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                Dish dish = (Dish) getItem(position);
                ((ItemViewHolder) holder).tVRestaurantDishesItemTitle.setText(dish.getName());
                ((ItemViewHolder) holder).tVRestaurantDishesItemSubtitle.setText(ProductType.getNames(dish.getProductTypes()));
                ((ItemViewHolder) holder).tVRestaurantDishesItemPrice.setText(context.getString(R.string.dollar_sign_float,
                        dish.getProductTypes().get(0).getPrice()));
                break;
        }

        return convertView;
    }

    private void sortItemsWithHeaders() {
        Category category;
        // Categories appear in the order of getCategoriesOrder. An id that has no Category is
        // skipped together with its dishes.
        for (int id : restaurant.getCategoriesOrder()) {
            category = restaurant.getCategoryForId(id);
            if (category != null) {
                addHeaderItem(category);
                addDishItems(restaurant.getDishes(category));
            }
        }
    }

    /**
     * Each subclass sets type to its own simple class name in its constructor.
     */
    class ViewHolder {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    class ItemViewHolder extends ViewHolder {
        TextView tVRestaurantDishesItemTitle;
        TextView tVRestaurantDishesItemSubtitle;
        TextView tVRestaurantDishesItemPrice;

        public ItemViewHolder() {
            super();
            setType(ItemViewHolder.class.getSimpleName());
        }
    }

    class HeaderViewHolder extends ViewHolder {
        public TextView tVRestaurantDishesHeaderTitle;

        public HeaderViewHolder() {
            super();
            setType(HeaderViewHolder.class.getSimpleName());
        }
    }

    public int getCategoryPosition(int categoryId) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown category id maps to
        // position 0.
        return categoryPositions.get(categoryId);
    }

}
