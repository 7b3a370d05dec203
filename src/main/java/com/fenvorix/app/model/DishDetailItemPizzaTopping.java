/*
 * Groups the pizza-topping add-ons into a single dish-detail item. It builds a de-duplicated list
 * of their selections, maps each add-on to the toppings chosen for it, and sums the price of those
 * toppings.
 */
package com.fenvorix.app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class DishDetailItemPizzaTopping extends DishDetailItem {

	public interface OnToppingChangeListener {
		public void onToppingChange(DishDetailItemPizzaTopping dishDetailItemPizzaTopping, AddonType type, Selection selection);

	}

	private ArrayList<AddOn> pizzaToppingAddOns;
	private ArrayList<Selection> pizzaToppingSelections;
	/**
	 * Keys are add-ons, for example the whole-pizza or half-pizza group, and values are the
	 * selections chosen under each; getAddedPrice reads this map.
	 */
	private HashMap<AddOn, ArrayList<Selection>> selectedToppings;
	private HashMap<Selection, Integer> checkedButtons;
	private OnToppingChangeListener onToppingChangeListener;

	public enum AddonType {
		WHOLE, FIRST_HALF, SECOND_HALF, NONE;
	}

	public DishDetailItemPizzaTopping(ArrayList<AddOn> pizzaToppingAddOns, OnToppingChangeListener onToppingChangeListener) {
		this.pizzaToppingAddOns = pizzaToppingAddOns;
		this.onToppingChangeListener = onToppingChangeListener;
		// Reads the list directly, so a null pizzaToppingAddOns fails here.
		buildSelectionList();
		setItemType(ItemType.PIZZA_TOPPING);
	}

	public ArrayList<AddOn> getPizzaToppingAddOns() {
		if (pizzaToppingAddOns == null) {
			pizzaToppingAddOns = new ArrayList<AddOn>();
		}
		return pizzaToppingAddOns;
	}

	
	public ArrayList<Selection> getPizzaToppingSelections() {
		if (pizzaToppingSelections == null) {
			pizzaToppingSelections = new ArrayList<Selection>();
		}
		return pizzaToppingSelections;
	}

	
	public HashMap<AddOn, ArrayList<Selection>> getSelectedToppings() {
		if (selectedToppings == null) {
			selectedToppings = new HashMap<AddOn, ArrayList<Selection>>();
		}
		return selectedToppings;
	}

	
	public OnToppingChangeListener getOnToppingChangeListener() {
		return onToppingChangeListener;
	}

	public void setOnToppingChangeListener(OnToppingChangeListener onToppingChangeListener) {
		this.onToppingChangeListener = onToppingChangeListener;
	}

	/**
	 * Uses contains, so a selection found in several add-ons is listed once, with duplicates
	 * decided by Selection.equals.
	 */
	private void buildSelectionList() {
		for (AddOn addOn : pizzaToppingAddOns) {
			for (Selection selection : addOn.getSelections()) {
				if (!getPizzaToppingSelections().contains(selection)) {
					getPizzaToppingSelections().add(selection);
				}
			}
		}

	}

	public HashMap<Selection, Integer> getCheckedButtons() {
		if (checkedButtons == null) {
			checkedButtons = new HashMap<Selection, Integer>();
		}
		return checkedButtons;
	}

	/**
	 * Matches the enum name, lower-cased with "_" turned into a space, as a substring of the
	 * add-on name. For example, FIRST_HALF looks for "first half". The first match in list order
	 * wins, and null means no add-on matched.
	 */
	public AddOn findAddOnByType(AddonType type) {
		for (AddOn addOn : getPizzaToppingAddOns()) {
			if (addOn.getName().toLowerCase(Locale.ROOT).contains(type.toString().toLowerCase(Locale.ROOT).replace("_", " "))) {
				return addOn;
			}
		}
		return null;
	}

	/**
	 * Compares names ignoring case within the given add-on only; returns null when nothing
	 * matches.
	 */
	public Selection findSelectionByName(AddOn addOn, String name) {
		for (Selection selection : addOn.getSelections()) {
			if (selection.getName().equalsIgnoreCase(name)) {
				return selection;
			}
		}
		return null;
	}

	/**
	 * Adds up the price of every selection in every add-on; an empty map gives 0.
	 */
	public float getAddedPrice() {
		float result = 0;
		for (AddOn key : getSelectedToppings().keySet()) {
			for (Selection selection : getSelectedToppings().get(key)) {
				result += selection.getPrice();
			}
		}
		return result;
	}
}
