/*
 * Wraps a single ProductForOrder under the JSON key "orders".
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Orders implements Serializable {

	private static final long serialVersionUID = 4992344856975977012L;
	@Expose
	@SerializedName(value = "orders")
	private ProductForOrder productForOrder;

	public ProductForOrder getProductForOrder() {
		return productForOrder;
	}

	public void setProductForOrder(ProductForOrder productForOrder) {
		this.productForOrder = productForOrder;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(Orders.class.getSimpleName());
		builder.append(" [");
		builder.append("orders=");
		builder.append(getProductForOrder());
		builder.append("]");
		return builder.toString();
	}
}
