/*
 * Holds one add-on group of a dish as read by Gson, with SerializedName mapping the JSON keys onto
 * the fields. It is Serializable so it can travel inside a Dish.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AddOn implements Serializable {

	private static final long serialVersionUID = -319273551158126535L;

	@SerializedName("addon_id")
	private long id;
	private String name;
	@SerializedName("pdq_label")
	private String pdqLabel;
	@SerializedName("selection_limit")
	private String selectionLimit;
	@SerializedName("addon_type")
	private String type;
	@SerializedName("is_mandatory")
	private Integer isMandatory;

	/**
	 * Has no SerializedName, so the JSON key must be "selections".
	 */
	private ArrayList<Selection> selections;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPdqLabel() {
		return pdqLabel;
	}

	public String getSelectionLimit() {
		return selectionLimit;
	}

	/**
	 * Only the value 1 counts as mandatory; any other number, or none, reads as false.
	 */
	public boolean isMandatory() {
		return isMandatory != null && isMandatory == 1;
	}

	public ArrayList<Selection> getSelections() {
		return selections;
	}

}
