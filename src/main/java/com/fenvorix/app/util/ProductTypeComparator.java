/*
 * Orders product types by ascending price using Float.compare, which also gives NaN a defined
 * place.
 */
package com.fenvorix.app.util;

import com.fenvorix.app.model.ProductType;

import java.util.Comparator;

public class ProductTypeComparator implements Comparator<ProductType> {
	@Override
	public int compare(ProductType type, ProductType otherType) {
		return Float.compare(type.getPrice(), otherType.getPrice());
	}
}
