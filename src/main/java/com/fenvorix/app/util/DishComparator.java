/*
 * Orders dishes by ascending sort order, using the difference of their sortOrder values.
 */
package com.fenvorix.app.util;

import com.fenvorix.app.model.Dish;

import java.util.Comparator;

public class DishComparator implements Comparator<Dish> {
	@Override
	public int compare(Dish dish, Dish otherDish) {
		return dish.getSortOrder() - otherDish.getSortOrder();
	}
}
