/*
 * Lists cart entries held as a JSONArray of objects, each decoded with Gson into a
 * ProductForOrderItemAttribute to show a quantity-prefixed title, type name, line price and add-on
 * selections. Each row has a checkbox that reveals a delete button. Pressing it rebuilds the array
 * without that row, replaces the adapter's own array, passes the new array to the
 * OnItemErasedListener and refreshes the list. The listener is the only way the shortened array
 * leaves the adapter.
 */
package com.fenvorix.app.shopping_cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvorix.app.R;
import com.fenvorix.app.model.ProductForOrderItemAttribute;
import com.fenvorix.app.model.ProductForOrderSelection;
import com.fenvorix.app.util.PriceFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingCartAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
    /**
     * A null array is allowed and counts as zero rows.
     */
    private JSONArray selections = new JSONArray();
    private Context context;
    private OnItemErasedListener onItemErasedListener;

	public ShoppingCartAdapter(Context context, JSONArray selections) {
        this.selections = selections;
		mInflater = LayoutInflater.from(context);
        this.context = context;
	}

	@Override
	public int getCount() {
        return selections != null ? selections.length() : 0;

	}

	/**
	 * Rows are not exposed as items: getItem returns null and getItemId returns 0 for every
	 * position.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Inflates a fresh row on every call and never reuses convertView, so selection views and
	 * listeners from another row never carry over.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = mInflater.inflate(R.layout.shopping_cart_item,null);

        final CheckBox cBShoppingCartDelete = (CheckBox) v.findViewById(R.id.cBShoppingCartDelete);
		TextView tVShoppingCartItemTitle = (TextView) v.findViewById(R.id.tVShoppingCartItemTitle);
        TextView tVShoppingCartProductTypeName =  (TextView) v.findViewById(R.id.tVShoppingCartProductTypeName);
		LinearLayout lLShoppingCartItemSelections = (LinearLayout) v.findViewById(R.id.lLShoppingCartItemSelections);
		final Button bShoppingCartItemDelete = (Button) v.findViewById(R.id.bShoppingCartItemDelete);
        TextView tVShoppingCartPrice = (TextView) v.findViewById(R.id.tVShoppingCartPrice);
        try {
			Gson gson = new Gson();
			// The object is turned back into JSON text so Gson can map it onto the model class.
			ProductForOrderItemAttribute currentObject = gson.fromJson(selections.getJSONObject(position).toString(), ProductForOrderItemAttribute.class);
            // A quantity of exactly "1" shows the bare name; any other, such as "3", shows "(3)
            // Name".
            if(currentObject.getProductsQuantity().equalsIgnoreCase("1")){
                tVShoppingCartItemTitle.setText(currentObject.getName());
            }else {
                tVShoppingCartItemTitle.setText("(" + currentObject.getProductsQuantity() + ") " + currentObject.getName());
            }
            tVShoppingCartProductTypeName.setText(currentObject.getProductsTypeName());
            // The line price is quantity times unit total price. For example, "2" and "4.50" give
            // 9.0, shown as 9.00 in the dollar format. Both strings must parse as numbers.
            tVShoppingCartPrice.setText(context.getString(
                    R.string.dollar_sign,
                    PriceFormatter.formatWithTwoDecimals(
                            (float) (
                                    Double.parseDouble(currentObject.getProductsQuantity())
                                            *
                                            Double.parseDouble(currentObject.getProductTotalPrice())
                            )
                    )
                )
            );
			ArrayList<ProductForOrderSelection> currentSelections = currentObject.getSelections();
			// Each add-on is listed as "label: name" under the item title.
			for(ProductForOrderSelection productForOrderSelection: currentSelections) {
				View vSelection = mInflater.inflate(R.layout.shopping_cart_item_selection,null);
				TextView tVShoppingCartItemSelection = (TextView) vSelection.findViewById(R.id.tVShoppingCartItemSelection);
                tVShoppingCartItemSelection.setText(productForOrderSelection.getAddonLabel() + ": " +  productForOrderSelection.getName());
				lLShoppingCartItemSelections.addView(tVShoppingCartItemSelection);
			}
			//setup listeners
			cBShoppingCartDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				// Checking reveals the delete button. Unchecking makes it INVISIBLE rather than
				// GONE, so the row keeps its layout.
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                        bShoppingCartItemDelete.setVisibility(View.VISIBLE);
                    else
                        bShoppingCartItemDelete.setVisibility(View.INVISIBLE);
				}
			});

			// Deletes this row by copying every other entry into a new array, because the array is
			// replaced rather than edited in place.
			bShoppingCartItemDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    //build a new json array with all the products except the selected
					JSONArray newArray = new JSONArray();
					for(int i = 0 ; i < selections.length(); i++) {
						// position is the index this row was bound with. That stays correct
						// because the whole list is rebound after notifyDataSetChanged.
						if(position != i) {
							try {
								newArray.put(selections.getJSONObject(i));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					// The field is swapped before the listener and refresh, so getCount and
					// getView read the shortened array.
					selections = newArray;
                    if(onItemErasedListener != null){
                        onItemErasedListener.newJSONArray(selections);
                    }
					notifyDataSetChanged();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		v.requestLayout();
        v.invalidate();
		return v;
	}

    /**
     * Holds a single listener; a later call replaces it. With none set, a deletion updates only
     * this adapter.
     */
    public void setOnItemErasedListener(OnItemErasedListener onItemErasedListener) {
        this.onItemErasedListener = onItemErasedListener;
    }




}
