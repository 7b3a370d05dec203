/*
 * Raw Retrofit Callback whose success and failure methods have empty bodies, ignoring any response
 * or error.
 */
package com.fenvorix.app.ws;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FenvoRixRetrofitCallback implements Callback {

	@Override
	public void success(Object previous, Response response) {
		
	}

	@Override
	public void failure(RetrofitError retrofitError) {
		
	}

}
