/*
 * Runs one HTTP request for a subclass-supplied URL through RestClient and hands the response to
 * the subclass's doParse. A subclass fills url in setUrl, and callers set parameters, headers,
 * method and an optional body, call execute, then read results through getResult. The response
 * body can be served from and saved to CacheFileManager, keyed by the hash code of the URL.
 * Whether the cache or the network is tried first depends on cacheEnabled and connectivity. Each
 * execute path clears resultMap first, so results from an earlier call do not survive a new one.
 */
package com.base.webservices;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.BaseApplication;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WSCommand {
//Class to manage RestClient calls.

	protected String url = "";
	/**
	 * Set in the constructor to the runtime subclass's fully qualified name, and used both as the
	 * log tag and as the key read by getResult() with no argument.
	 */
	protected String TAG = "";
	/**
	 * Holds RestClient's error message from the last network request; a cache hit leaves it as it
	 * was, so it may be from an earlier call or null.
	 */
	private String statusString;
	private ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
	private boolean cacheEnabled = true;
	private boolean autoUpdateCacheEnabled = true;
	private boolean isSkipCertificatesAllowed = false;
	private String httpPutBody =null;
	private String httpRequestMethod="GET";
	private String encodingType="UTF-8";
	protected HashMap<String, Object> parameterMap = new HashMap<String, Object>();
	protected HashMap<String, Object> resultMap = new HashMap<String, Object>();
	protected Context context;
	private CacheFileManager cfm;

	public WSCommand(Context context){
		TAG = this.getClass().getName();
		this.context=context;
		cfm = new CacheFileManager(context);
	}

	public boolean isSkipCertificatesAllowed() {
		return isSkipCertificatesAllowed;
	}

	public void setSkipCertificatesAllowed(boolean val) {
		this.isSkipCertificatesAllowed = val;
	}

	public String getEncodingType() {
		return encodingType;
	}

	public void setEncodingType(String encodingType) {
		this.encodingType = encodingType;
	}

	public boolean isAutoUpdateCacheEnabled() {
		return autoUpdateCacheEnabled;
	}

	public void setAutoUpdateCacheEnabled(boolean autoUpdateCacheEnabled) {
		this.autoUpdateCacheEnabled = autoUpdateCacheEnabled;
	}

	protected CacheFileManager getCfm() {
		return cfm;
	}

	protected void setCfm(CacheFileManager cfm) {
		this.cfm = cfm;
	}

	/**
	 * Default does nothing; unless a subclass overrides it, the URL has to be built by the
	 * abstract setUrl(JSONObject).
	 */
	protected void setUrl(Bundle queryParams) throws JSONException {
		//To be implemented by subclasses
	};
	protected String getURL(){

		return url;
	}
	public void setParameter(String key, Object obj){

		parameterMap.put(key, obj);
	}



	public Object getResult(String key){

		return resultMap.get(key);
	}
	public Object getResult(){

		return resultMap.get(TAG);
	}
	public String status() {

		return statusString;
	}

	/**
	 * Path choice: with cacheEnabled, executeWithCache decides; with the cache disabled and a
	 * connection, only the network is used; with the cache disabled and offline, the cache is
	 * still read. The encoding is set through a static RestClient call before any client is built.
	 */
	public boolean execute() throws Exception {
		RestClient.setEncodingType(getEncodingType());
		return cacheEnabled
				? executeWithCache()
						: (((BaseApplication) context.getApplicationContext()).isConnectedToInternet()
								? executeWithoutCache()
										: executeWithCache());

	}

	private boolean executeWithCache() throws Exception {

		resultMap.clear();
		boolean rcode = false;
		String result = null;

		// The cache is read when its entry is valid or when there is no connection; on a miss the
		// network is tried anyway, even offline.
		if (cfm.isCacheValid(getURL().hashCode()) || !((BaseApplication) context.getApplicationContext()).isConnectedToInternet()) {
			result = cfm.getFromCache(getURL().hashCode());
			if (result != null) {
				resultMap.put("_response", result);
				resultMap.put("_save", true);			
				Log.i(TAG, "Returning from Cache");
				rcode = true;

				// The client is built around the cached body, so doParse gets the same kind of
				// object as on a network hit.
				RestClient client = new RestClient(getURL(), result);
				//Handle by each sub-class
				doParse(client);

			} else {
				Log.i(TAG, "Cache empty, trying with internet one more time...");
				rcode = executeWithoutCache();
			}
		} else {
			Log.i(TAG, "Not Returning from Cache");
			rcode = executeWithoutCache();
		}

		return rcode;

	}


	private boolean executeWithoutCache() throws Exception {
		resultMap.clear();
		boolean rcode = false;

		RestClient client = new RestClient(getURL());

		client.setSkipCertificates(isSkipCertificatesAllowed());
		if(httpPutBody !=null){

			client.setBody(httpPutBody);
			// The body is sent once: clearing it keeps a later execute on the same command from
			// sending it again.
			httpPutBody=null;
		}
		// paramList starts as an empty list, not null, so parameterMap is used here only after
		// setParamList(null); each value then goes through getParam.
		if(getParams()==null){
			Iterator<Map.Entry<String, Object>> it = parameterMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> pairs = it.next();
				NameValuePair param = getParam(pairs.getKey(), pairs.getValue());
				client.addParam(param.getName(), param.getValue());
			}
		}else{

			Iterator<NameValuePair> it = getParams().iterator();
			while (it.hasNext()) {
				NameValuePair param = it.next();
				client.addParam(param.getName(), param.getValue());
			}
		}
		if(getHeaders()==null){
			Iterator<Map.Entry<String, Object>> it = parameterMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> pairs = it.next();
				NameValuePair header = getHeader(pairs.getKey(), pairs.getValue());
				client.addHeader(header.getName(), header.getValue());
			}
		}else{

			Iterator<NameValuePair> it = getHeaders().iterator();
			while (it.hasNext()) {
				NameValuePair header = it.next();
				client.addHeader(header.getName(), header.getValue());
			}
		}

		
		client.execute(getHttpRequestMethod());

		Log.d("Client Response:", client.getResponse());
		statusString =client.getErrorMessage();
		String result = null;
		// check response
		if (returnStatus(client)) {
			rcode = true;
			result = client.getResponse();
			resultMap.put("_response", result);
			resultMap.put("_save", true);
			if (autoUpdateCacheEnabled)
				cfm.updateCache(getURL().hashCode(), result ,client.getH());

			// Handle by each sub-class
			doParse(client);

		} else {
			// doParse still runs on failure so the subclass can read the error response; anything
			// it or getResponseCode throws is logged and swallowed, and execute returns false.
			rcode = false;
			try {
				Log.w("***RESP ERROR>", "The response wasnt OK, or redirected, i got: " + client.getResponseCode()
						+ ", returning false on execute Method");
				doParse(client);
			} catch (Exception e) {
				Log.w("***RESP ERROR>",
						"Couldn't even show response code, maybe no internet connection/wrong server url?", e);
			}
		}
		return rcode;

	}

	/**
	 * 200, 301 and 302 count as success; a subclass can override this to accept other codes.
	 */
	protected boolean returnStatus(RestClient client) {
		return (client.getResponseCode() == 200 || client.getResponseCode() == 301 || client.getResponseCode() == 302);
	}

	abstract protected void doParse(RestClient client);

	public String getHttpRequestMethod() {
		return httpRequestMethod;
	}

	public void setHttpRequestMethod(String httpRequestMethod) {
		this.httpRequestMethod = httpRequestMethod;
	}

	@Deprecated
	protected String getMethod() {
		return "GET";
	}
	protected void setParamList(ArrayList<NameValuePair> paramList) {
		this.paramList = paramList;
	}
	public ArrayList<NameValuePair> getParams() {
		return paramList;
	}
	/**
	 * The value's toString is used, so a null value in parameterMap throws NullPointerException.
	 */
	protected NameValuePair getParam(String key, Object value){
		return new BasicNameValuePair(key, value.toString());
	}

	public abstract void setUrl(JSONObject ws_arguments) throws JSONException;

	public void setHeaders(ArrayList<NameValuePair> headers) {
		this.headers = headers;
	}

	public ArrayList<NameValuePair> getHeaders() {
			return headers;		
	}
	protected NameValuePair getHeader(String key, Object value){
		return new BasicNameValuePair(key, value.toString());
	}
	public boolean isCacheEnabled() {
		return cacheEnabled;
	}
	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}
	public String getHttpPutBody() {
		return httpPutBody;
	}
	public void setHttpPutBody(String httpPutBody) {
		this.httpPutBody = httpPutBody;
	}
	public Context getContext() {
		return context;
	}
}
