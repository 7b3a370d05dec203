/*
 * One add-on choice within an ordered item, serialized by Gson under the annotated snake_case
 * names. Ids and price are all Strings, and only label, name and price can be read back here.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One chosen add-on selection of an ordered item.
 */
public class ProductForOrderSelection implements Serializable {
    private static final long serialVersionUID = -2385062297713624417L;
    @Expose
    @SerializedName("addon_id")
    private String addonId;
    @Expose
    @SerializedName("addon_label")
    private String addonLabel;
    /**
     * id, addon_id, pdq_id and product_id are separate keys, each set on its own with nothing
     * tying them together.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pdq_id")
    private String pdqId;
    /**
     * Kept as a String, so "1.50" goes out as a JSON string and is never summed here.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("product_id")
    private String productId;

    public void setAddonId(String addonId) {
        this.addonId = addonId;
    }

    public String getAddonLabel() {
        return addonLabel;
    }

    public void setAddonLabel(String addonLabel) {
        this.addonLabel = addonLabel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPdqId(String pdqId) {
        this.pdqId = pdqId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
