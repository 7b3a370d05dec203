/*
 * Holds app-wide values in one in-memory map keyed by enum constants, filled by initParameters
 * when the process starts and read back through typed getters that cast the stored object. Values
 * last only as long as the process. It also reports whether an active network is connected.
 */
package android.support.v4.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Application base: app-wide values kept in memory under the keys of the app's own enum, and the
 * connection state.
 */
public abstract class BaseApplication extends Application {

	/**
	 * A plain HashMap, so reads and writes are not synchronized; constants of any enum may serve
	 * as keys.
	 */
	private final HashMap<Enum<?>, Object> parameters = new HashMap<Enum<?>, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so activities can read the
		// starting values.
		initParameters();
	}

	/**
	 * Sets the app's starting values.
	 */
	protected abstract void initParameters();

	public void setParameter(Enum<?> key, Object value) {
		// Storing null counts as absent: the typed getters then answer with their default.
		parameters.put(key, value);
	}

	public void removeParameter(Enum<?> key) {
		parameters.remove(key);
	}

	public JSONArray getJSONArrayParameter(Enum<?> key) {
		return (JSONArray) parameters.get(key);
	}

	public Serializable getSerializableParameter(Enum<?> key) {
		return (Serializable) parameters.get(key);
	}

	public long getLongParameter(Enum<?> key, long defaultValue) {
		Object value = parameters.get(key);
		// A stored value must be a Number or the cast throws; an Integer 5 reads as 5L and a
		// Double 2.9 as 2, by truncation.
		return value != null ? ((Number) value).longValue() : defaultValue;
	}

	public double getDoubleParameter(Enum<?> key, double defaultValue) {
		Object value = parameters.get(key);
		return value != null ? ((Number) value).doubleValue() : defaultValue;
	}

	public String getStringParameter(Enum<?> key, String defaultValue) {
		Object value = parameters.get(key);
		// A non-String value throws ClassCastException rather than falling back to the default.
		return value != null ? (String) value : defaultValue;
	}

	public boolean isConnectedToInternet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return networkInfo != null && networkInfo.isConnected();
	}
}
