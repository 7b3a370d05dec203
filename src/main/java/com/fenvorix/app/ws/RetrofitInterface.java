/*
 * Declares Retrofit service interfaces for the backend: shop search, a shop's menu, and order
 * submission. Each void method runs asynchronously and hands its parsed result to the supplied
 * Callback.
 */
package com.fenvorix.app.ws;

import com.fenvorix.app.model.Dish;
import com.fenvorix.app.model.Orders;
import com.fenvorix.app.model.Restaurant;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class RetrofitInterface {	
	
	public interface SearchInterface {
		@GET("/shops.json")
	    public void searchRestaurants(@Query("location") String location, @Query("filter") String filter, Callback<ArrayList<Restaurant>> callback);
	}
	
	public interface MenuInterface {
		@GET("/shops/{id}/menu.json")
	    public void getRestaurantMenu(@Path("id") long restaurant_id, Callback<ArrayList<Dish>> callback);
	}
	
	public interface CheckoutInterface {
		/**
		 * Sends the Orders object as the request body, and the reply is parsed as a single Double.
		 */
		@POST("/orders.json")
		public void submitOrder(@Body Orders order, Callback<Double> callback);
	}
}
