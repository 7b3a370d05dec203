/*
 * Holds a dish read by Gson, with its product types (the sizes or variants it is priced by) and
 * its add-on groups. getDisplayPrice builds the short price label from the product types.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;
import com.fenvorix.app.util.ProductTypeComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class Dish implements Serializable {

	private static final long serialVersionUID = -8410570438163222186L;

	@SerializedName("product_id")
	private long id;
	private String name;
	private String description;
	@SerializedName("sort_order")
	private int sortOrder;
	@SerializedName("category_id")
	private int categoryId;
	@SerializedName("category_name")
	private String categoryName;
	@SerializedName("product_types")
	private ArrayList<ProductType> productTypes;
	@SerializedName("addons")
	private ArrayList<AddOn> addOns;

	/**
	 * basePrice and addedPrice have setters, so callers can set these two prices after the dish is
	 * loaded.
	 */
	private float basePrice;

	private float addedPrice;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public ArrayList<ProductType> getProductTypes() {
		return productTypes;
	}

	public ArrayList<AddOn> getAddOns() {
		return addOns;
	}

	public float getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}

	public float getAddedPrice() {
		return addedPrice;
	}

	public void setAddedPrice(float addedPrice) {
		this.addedPrice = addedPrice;
	}

	public String getDisplayPrice() {
		// More than 1 product type: the lowest price, followed by "+" when the prices differ

		// Return the single product price if 1 - price
		String displayPrice = "";

		// Expects productTypes to be non-null; an empty list leaves the label "".
		if (getProductTypes().size() == 1) {
			displayPrice = Integer.toString(Math.round(getProductTypes().get(0).getPrice()));
		} else if (getProductTypes().size() > 1) {
			// Sorts a shallow copy, so the dish's own list keeps its order.
			ArrayList<ProductType> productTypesSorted = (ArrayList<ProductType>) getProductTypes().clone();
			Collections.sort(productTypesSorted, new ProductTypeComparator());
			float averagePrice = 0;
			for (ProductType pt : productTypesSorted) {
				averagePrice += pt.getPrice();
			}
			averagePrice /= productTypesSorted.size();
			// The label gets a "+" when the mean price differs from the first price after sorting.
			// For example, prices 8.0 and 10.0 give a mean of 9.0, which differs from 8.0, so the
			// label is "8+". Prices 8.0 and 8.0 give "8". Math.round rounds halves up, so 8.5
			// shows as "9".
			if (averagePrice != productTypesSorted.get(0).getPrice()) {
				displayPrice = String.format("%s+", Math.round(productTypesSorted.get(0).getPrice()));
			} else {
				displayPrice = Integer.toString(Math.round(productTypesSorted.get(0).getPrice()));
			}
		}
		return displayPrice;
	}
}
