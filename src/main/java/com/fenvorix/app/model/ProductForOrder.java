/*
 * Carries one order's fields, filled through setters and serialized by Gson under the snake_case
 * names of the SerializedName annotations. Every field has Expose, so a Gson built to exclude
 * fields without it still writes them all, while the static serialVersionUID is never written.
 * Fields never set stay null, and Gson by default leaves null fields out of the JSON. Only city,
 * name, telephone and email have getters; everything else is write-only here. All values, amounts
 * and ids included, are Strings, so callers format them before setting.
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The order sent at checkout: delivery, contact, items, payment and the encrypted card fields.
 */
public class ProductForOrder implements Serializable {
    private static final long serialVersionUID = 7581624066150962367L;
    @Expose
    @SerializedName("delivery_address")
    private String deliveryAddress;
    @Expose
    @SerializedName("delivery_floor")
    private String deliveryFloor;
    @Expose
    @SerializedName("delivery_city")
    private String deliveryCity;
    @Expose
    @SerializedName("delivery_postcode")
    private String deliveryPostcode;
    /**
     * Sent as deliver_at in whatever text form the caller sets; nothing here parses it.
     */
    @Expose
    @SerializedName("deliver_at")
    private String deliverAt;
    @Expose
    @SerializedName("delivery_instruction")
    private String deliveryInstruction;
    @Expose
    @SerializedName("delivery_name")
    private String deliveryName;
    @Expose
    @SerializedName("delivery_telephone")
    private String deliveryTelephone;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("order_items_attributes")
    private ArrayList<ProductForOrderItemAttribute> orderItemsAttributes;
    @Expose
    @SerializedName("payment_method")
    private String paymentMethod;
    @Expose
    @SerializedName("shipping_type")
    private String shippingType;
    @Expose
    @SerializedName("shop_id")
    private String shopId;
    /**
     * A String rather than a number, so "2.50" goes out as a JSON string, not a JSON number.
     */
    @Expose
    @SerializedName("tip_amount")
    private String tipAmount;
    /**
     * Like the other card fields, written to JSON exactly as the String given to its setter.
     */
    @Expose
    @SerializedName("cc_number")
    private String ccNumber;
    @Expose
    @SerializedName("cc_cvv")
    private String ccCVV;
    @Expose
    @SerializedName("cc_expiration_month")
    private String ccExpirationMonth;
    @Expose
    @SerializedName("cc_expiration_year")
    private String ccExpirationYear;
    @Expose
    @SerializedName("cc_zip")
    private String ccZip;

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryFloor(String deliveryFloor) {
        this.deliveryFloor = deliveryFloor;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public void setDeliveryPostcode(String deliveryPostcode) {
        this.deliveryPostcode = deliveryPostcode;
    }

    public void setDeliverAt(String deliverAt) {
        this.deliverAt = deliverAt;
    }

    public void setDeliveryInstruction(String deliveryInstruction) {
        this.deliveryInstruction = deliveryInstruction;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryTelephone() {
        return deliveryTelephone;
    }

    public void setDeliveryTelephone(String deliveryTelephone) {
        this.deliveryTelephone = deliveryTelephone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the order.
     */
    public void setOrderItemsAttributes(ArrayList<ProductForOrderItemAttribute> orderItemsAttributes) {
        this.orderItemsAttributes = orderItemsAttributes;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setShippingType(String shippingType) {
        this.shippingType = shippingType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public void setCcCVV(String ccCVV) {
        this.ccCVV = ccCVV;
    }

    public void setCcExpirationMonth(String ccExpirationMonth) {
        this.ccExpirationMonth = ccExpirationMonth;
    }

    public void setCcExpirationYear(String ccExpirationYear) {
        this.ccExpirationYear = ccExpirationYear;
    }

    public void setCcZip(String ccZip) {
        this.ccZip = ccZip;
    }
}
