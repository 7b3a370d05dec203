/*
 * Wraps a dish's product types as a dish-detail item, remembers which one is chosen, and holds a
 * listener for clicks on them.
 */
package com.fenvorix.app.model;

import android.view.View;

import java.util.ArrayList;

public class DishDetailItemProductType extends DishDetailItem {

	public interface OnProductTypeClickedListener {
		public void onProductTypeClicked(DishDetailItemProductType dishDetailItemProductType, View parent, int position);
	}

	private ArrayList<ProductType> productTypes;

	private OnProductTypeClickedListener onProductTypeClickedListener;
	
	/**
	 * An index into productTypes. An int field starts at 0, so the first product type counts as
	 * chosen until setSelectedIndex is called.
	 */
	private int selectedIndex;

	

	public DishDetailItemProductType(ArrayList<ProductType> productTypes, OnProductTypeClickedListener onProductTypeClickedListener) {
		this.productTypes = productTypes;
		this.onProductTypeClickedListener = onProductTypeClickedListener;
		setItemType(ItemType.PRODUCT_TYPE);
	}

	public ArrayList<ProductType> getProductTypes() {
		return productTypes;
	}

	public OnProductTypeClickedListener getOnProductTypeClickedListener() {
		return onProductTypeClickedListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setOnProductTypeClickedListener(OnProductTypeClickedListener onProductTypeClickedListener) {
		this.onProductTypeClickedListener = onProductTypeClickedListener;
	}

}
