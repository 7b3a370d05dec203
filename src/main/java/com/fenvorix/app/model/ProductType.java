/*
 * Holds one priced variant of a dish as read by Gson, and joins the titles of several variants
 * into a single label.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductType implements Serializable {

	private static final long serialVersionUID = -3999082627078953953L;

	@SerializedName("type_id")
	private long id;

	private String title;

	private float price;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public float getPrice() {
		return price;
	}

	/**
	 * Joins titles with ", ". For example, Small and Large give "Small, Large", and an empty list
	 * gives "". String.concat throws on a null title.
	 */
	public static String getNames(List<ProductType> productTypes) {
		String result = "";
		for (ProductType productType : productTypes) {
			result = result.concat(productType.getTitle()).concat(", ");
		}
		// Drop the trailing separator, if any
		if (result.length() >= 2) {
			result = result.substring(0, result.length() - 2);
		}
		return result;
	}
}
