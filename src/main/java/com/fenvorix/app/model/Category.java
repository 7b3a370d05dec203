/*
 * Serializable id and name pair, fixed at construction since there are no setters.
 */
package com.fenvorix.app.model;

import java.io.Serializable;

/**
 * A menu category, built from the dishes' category id and name.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 2630174918406527531L;

	private int id;
	private String name;

	public Category(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
