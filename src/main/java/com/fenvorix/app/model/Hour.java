/*
 * Holds one opening-hours entry read by Gson: the day of the week, from and to times as raw
 * strings, what the entry is open for, and a sort order.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hour implements Serializable {

	private static final long serialVersionUID = 5696096550099980420L;

	private long id;
	@SerializedName("day_of_week")
	private String dayOfWeek;
	private String from;
	private String to;
	@SerializedName("open_for")
	private String openFor;
	@SerializedName("sort_order")
	private int sortOrder;

	public long getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getOpenFor() {
		return openFor;
	}

	public String getDayOfWeek() {
		return dayOfWeek;
	}

	public int getSortOrder() {
		return sortOrder;
	}

}
