/*
 * Holds one ordered product line, with every value kept as a string. Fields marked @Expose (type
 * id, quantity, instruction and selections) are the only ones a Gson instance built to skip
 * unannotated fields will read or write; name, type name and total price are then left out.
 * toString lists all the fields for logging.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductForOrderItemAttribute implements Serializable {
    private static final long serialVersionUID = 3054645063276843564L;
    @SerializedName("products_type_name")
    private String productTypeName;
    @SerializedName("name")
    private String name;
    /**
     * Starts as "" rather than null, so this field has a value even before it is set; the same
     * holds for quantity and instruction.
     */
    @Expose
    @SerializedName("products_type_id")
    private String productsTypeId = "";
    @Expose
    @SerializedName("products_quantity")
    private String productsQuantity = "";
    @Expose
    @SerializedName("products_instruction")
    private String productsInstruction = "";
    @SerializedName("product_total_price")
    private String productTotalPrice;
    @Expose
    private ArrayList<ProductForOrderSelection> selections = new ArrayList<ProductForOrderSelection>();

    public String getProductsTypeId() {
        return productsTypeId;
    }

    public void setProductsTypeId(String productsTypeId) {
        this.productsTypeId = productsTypeId;
    }

    public String getProductsQuantity() {
        return productsQuantity;
    }

    public void setProductsQuantity(String productsQuantity) {
        this.productsQuantity = productsQuantity;
    }

    public String getProductsInstruction() {
        return productsInstruction;
    }

    public void setProductsInstruction(String productsInstruction) {
        this.productsInstruction = productsInstruction;
    }

    public ArrayList<ProductForOrderSelection> getSelections() {
        return selections;
    }

    public void setSelections(ArrayList<ProductForOrderSelection> selections) {
        this.selections = selections;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(ProductForOrderItemAttribute.class.getSimpleName());
        builder.append(" [");
        builder.append("products_type_id=");
        builder.append(getProductsTypeId());
        builder.append(", products_type_name=");
        builder.append(getProductsTypeName());
        builder.append(", name=");
        builder.append(getName());
        builder.append(", products_quantity=");
        builder.append(getProductsQuantity());
        builder.append(", products_instruction=");
        builder.append(getProductsInstruction());
        builder.append(", products_total_price=");
        builder.append(getProductTotalPrice());
        builder.append(", selections=");
        builder.append(getSelections());
        builder.append("]");
        return builder.toString();
    }

    /**
     * Takes the product type name; it is a plain setter despite the differing spelling of its
     * parameter.
     */
    public void setProductsTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getProductsTypeName() {
        return this.productTypeName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setProductTotalPrice(String productTotalPrice) {
        this.productTotalPrice = productTotalPrice;
    }

    public String getProductTotalPrice() {
        return this.productTotalPrice;
    }
}
