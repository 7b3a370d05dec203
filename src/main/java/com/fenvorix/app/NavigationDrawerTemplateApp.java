/*
 * Application subclass that lazily builds and keeps one Gson and one Retrofit RestAdapter for the
 * whole app, and names the keys for parameters held on the application.
 */
package com.fenvorix.app;

import android.support.v4.app.BaseApplication;
import android.util.Log;

import com.github.anrwatchdog.ANRWatchDog;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.HttpResponseCache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

/**
 * Android Application class. Used for accessing singleton beans which are needed through-out the
 * application
 */

public class NavigationDrawerTemplateApp extends BaseApplication {

	private Gson gson;

	private RestAdapter restAdapter;

	/**
	 * Keys for the application's parameter methods; MainActivity.goHome removes three of them when
	 * going back to Home.
	 */
	public enum PARAMETERS{JA_ORDER_ITEMS, DOUBLE_TOTAL_PRICE, LONG_CURRENT_ORDER_RESTAURANT_ID, CHECKOUT_DATA,SEARCH_ADDRESS,SEARCH_UNIT,SEARCH_ZIP}

	public ANRWatchDog watchDog = new ANRWatchDog();

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	protected void initParameters() {

	}

	public Gson getGson() {

		if (this.gson == null) {
			// Dates are read and written as month/day/year; this Gson is separate from the one the
			// RestAdapter uses.
			this.gson = new GsonBuilder().setDateFormat("M/d/yyyy").create();
		}

		return gson;
	}

	public RestAdapter getRestAdapter() {
		// Built lazily on first use.
		if (restAdapter == null) {

			// A 10 MiB (10 * 1024 * 1024 bytes) OkHttp disk cache in a responses folder under the
			// app's cache directory; if it cannot be created, the error is logged and null is set
			// as the cache.
			File httpCacheDirectory = new File(this.getCacheDir(), "responses");

			HttpResponseCache tmpCache = null;
			try {
				tmpCache = new HttpResponseCache(httpCacheDirectory, 10 * 1024 * 1024);
			} catch (IOException e) {
				Log.e("Retrofit", "Could not create http cache", e);
			}

			final HttpResponseCache responseCache = tmpCache;

			OkHttpClient okHttpClient = new OkHttpClient();
			okHttpClient.setResponseCache(responseCache);

			// JSON keys map to lower-case, underscore-separated field names, for example field
			// orderTotal to key order_total.
			Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
							.create();

			// FULL logging writes every request and response line through Log.e; the endpoint
			// comes from the base_url string resource.
			restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.FULL).setLog(new RestAdapter.Log() {
				@Override
				public void log(String msg) {
					Log.e("Retrofit Request", msg);
				}
			}).setClient(new OkClient(okHttpClient) {
				@Override
				public Response execute(Request request) throws IOException {
					return super.execute(request);
				}
			}).setEndpoint(this.getString(R.string.base_url)).setConverter(new GsonConverter(gson)).build();
			
		}
		return restAdapter;
	}

}
