/*
 * Holds one restaurant as parsed from JSON by Gson, with @SerializedName mapping the snake_case
 * keys, and is Serializable so it can be passed in a Bundle. Server fields are read through
 * getters. The menu state (categories, the flat dish list and the per-category dish map) is filled
 * in later through setters and lazily created containers, and clearDishes() resets part of it.
 * getCategoriesOrder() turns the comma-separated order string into the ids that
 * CategoryListAdapter checks against getCategoryForId().
 */
package com.fenvorix.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Restaurant implements Serializable {

    private static final long serialVersionUID = 6283799691284467042L;

    /**
     * Only the name is set here; every other field keeps its Java default (0, false or null).
     */
    public Restaurant(String name){
        this.name = name;
    }

    private long id;
    private String name;
    private String address;
    private String city;
    @SerializedName("zipcode")
    private String zipCode;
    private String state;
    private String description;
    @SerializedName("tax_rate")
    private String taxRate;
    private String timezone;

    @SerializedName("discount_percent")
    private Integer discountPercent;

    @SerializedName("categories_order")
    private String categoriesOrder;
    /**
     * Parsed cache of categoriesOrder, built on the first call to getCategoriesOrder().
     */
    private int[] categoriesOrderArray;

    /**
     * Numeric flags: the boolean getters treat only the exact value 1 as true, so 0, 2 or -1 all
     * read as false.
     */
    @SerializedName("accepts_cash")
    private int acceptsCash;

    @SerializedName("accepts_cards")
    private int acceptsCards;

    @SerializedName("logo_url")
    private String logoUrl;

    private float distance;

    @SerializedName("is_open?")
    private boolean open;

    @SerializedName("delivery_fee_amount")
    private float deliveryFeeAmount;

    @SerializedName("delivers_to_location")
    private int deliversToLocation;

    @SerializedName("lat")
    private String latitude;

    @SerializedName("lng")
    private String longitude;

    @SerializedName("order_minimum")
    private float minimum;

    ArrayList<Hour> hours;

    @SerializedName("public_phone")
    private String phone;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getDescription() {
        return description;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }



    public Integer getDiscountPercent() {
        return discountPercent;
    }

    /**
     * Parses once and returns the same cached array afterwards, so changes a caller makes to it
     * persist. For example "4,1,7" gives {4, 1, 7}, and "4,1," gives {4, 1} because split drops
     * trailing empty pieces. A space or an inner empty piece makes parseInt throw
     * NumberFormatException, and a null string throws NullPointerException.
     */
    public int[] getCategoriesOrder() {
        if(categoriesOrderArray == null) {
            String[] categoriesArray = categoriesOrder.split(",");
            categoriesOrderArray = new int[categoriesArray.length];
            for(int i=0; i<categoriesOrderArray.length; i++)
                categoriesOrderArray[i] = Integer.parseInt(categoriesArray[i]);
            return categoriesOrderArray;
        } else {
            return categoriesOrderArray;
        }
    }

    public boolean acceptsCash() {
        return acceptsCash == 1;
    }

    public boolean acceptsCards() {
        return acceptsCards == 1;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public float getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public float getMinimum() {
        return minimum;
    }

    public boolean isOpen() {
        return open;
    }

    public float getDeliveryFeeAmount() {
        return deliveryFeeAmount;
    }

    public ArrayList<Hour> getHours() {
        return hours;
    }


	public boolean deliversToLocation() {
        return deliversToLocation == 1;
    }

    private ArrayList<Category> categories;
    /**
     * Creates an empty list on first access, so getCategoryForId() and other callers never get
     * null.
     */
    public ArrayList<Category> getCategories()
    {
        if(this.categories == null)
        {
            this.categories = new ArrayList<Category>();
        }
        return categories;
    }


    public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

	public ArrayList<Dish> getDishes()
    {
        return dishes;
    }

    /**
     * Reads the categoryDishes field directly, so the map must first exist via
     * getCategoryDishes(). A category with no entry yields null.
     */
    public ArrayList<Dish> getDishes(Category cat)
    {
        return this.categoryDishes.get(cat.getId());
    }

    public void setDishes(ArrayList<Dish> dishes)
    {
        this.dishes = dishes;

    }

    public HashMap<Integer, ArrayList<Dish>> getCategoryDishes()
    {
        if(this.categoryDishes == null)
        {
            this.categoryDishes = new HashMap<Integer, ArrayList<Dish>>();
        }
        return this.categoryDishes;
    }

    private ArrayList<Dish> dishes;
    private HashMap<Integer, ArrayList<Dish>> categoryDishes;

    /**
     * Linear scan that returns the first category with this id, or null if none matches.
     */
    public Category getCategoryForId(int id)
    {
        Category category = null;
        for(Category l : getCategories())
        {
            if(l.getId() == id)
            {
                category = l;
                break;
            }
        }
        return category;
    }


    /**
     * The lazy getters recreate empty containers on their next call; the flat dishes list is left
     * as it is.
     */
    public void clearDishes()
    {
        this.categories = null;
        this.categoryDishes = null;

    }

}
