/*
 * Holds one option of an add-on as parsed by Gson: its id, pdqId, name and price.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Selection implements Serializable {

	private static final long serialVersionUID = 7120451234316028517L;

	private long id;
	@SerializedName("pdq_id")
	private String pdqId;
	private String name;
	private float price;
	
	public String getPdqId() {
		return pdqId;
	}
	public void setPdqId(String pdqId) {
		this.pdqId = pdqId;
	}
	public long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public float getPrice() {
		return price;
	}
	
	/**
	 * Equality depends only on the name, ignoring case; id and price play no part, so contains()
	 * checks in DishDetailAdapter match by name. A null name on this side throws
	 * NullPointerException.
	 */
	@Override
	public boolean equals(Object object){
        return object instanceof Selection && this.getName().equalsIgnoreCase(
                ((Selection) object).getName());
    }

}
