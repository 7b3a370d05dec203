/*
 * Base for dish detail rows; the only shared state is an item type, null until setItemType is
 * called.
 */
package com.fenvorix.app.model;

/**
 * One row of the dish detail list; its ItemType picks the row's layout.
 */
public abstract class DishDetailItem {

	public enum ItemType {
		PRODUCT_TYPE, RADIO, CHECKBOX, PIZZA_TOPPING
	}

	private ItemType itemType;

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}
}
