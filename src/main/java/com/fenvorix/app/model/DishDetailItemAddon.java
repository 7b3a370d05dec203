/*
 * Wraps one add-on group as a dish-detail item and tracks which of its selections the user has
 * chosen. A listener is kept so the item can report selection changes.
 */
package com.fenvorix.app.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

public class DishDetailItemAddon extends DishDetailItem {

	public interface OnSelectionChangedListener {
		public void onSelectionChanged(DishDetailItemAddon dishDetailItemAddon, int position, AddOn addOn, Selection selection);
	}

	private AddOn addOn;

	private ArrayList<Selection> selectedSelections;

	private OnSelectionChangedListener onSelectionChangedListener;

	public DishDetailItemAddon(AddOn addOn, Context context, OnSelectionChangedListener onSelectionChangedListener) {
		// The add-on type is upper-cased in the root locale and must equal an ItemType constant
		// name; any other string makes valueOf throw IllegalArgumentException.
		setItemType(ItemType.valueOf(addOn.getType().toUpperCase(Locale.ROOT)));
		this.addOn = addOn;
		this.onSelectionChangedListener = onSelectionChangedListener;
	}

	public AddOn getAddOn() {
		return addOn;
	}

	/**
	 * The list is created on first use, so this getter never returns null, even after
	 * setSelectedSelections(null).
	 */
	public ArrayList<Selection> getSelectedSelections() {
		if (selectedSelections == null) {
			selectedSelections = new ArrayList<Selection>();
		}
		return selectedSelections;
	}

	public void setSelectedSelections(ArrayList<Selection> selectedSelections) {
		this.selectedSelections = selectedSelections;
	}

	/**
	 * For single-choice use, this replaces the first entry or adds one to an empty list. Any later
	 * entries are left in place.
	 */
	public void setSelectedSelection(Selection selectedSelection) {
		if (getSelectedSelections().size() > 0) {
			getSelectedSelections().set(0, selectedSelection);
		} else {
			getSelectedSelections().add(selectedSelection);
		}
	}

	public OnSelectionChangedListener getOnSelectionChangedListener() {
		return onSelectionChangedListener;
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener onSelectionChangedListener) {
		this.onSelectionChangedListener = onSelectionChangedListener;
	}
}
