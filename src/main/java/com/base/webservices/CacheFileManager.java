/*
 * Caches response bodies as files named from an int key in the app cache directory. updateCache
 * writes an absolute expiry time computed from the response headers, a newline, then the body;
 * isCacheValid compares that time with the clock, and getFromCache returns everything after the
 * first newline whatever its age. A failed write deletes the file, so read does not return a
 * partial entry.
 */
package com.base.webservices;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Response bodies in the app's cache directory, one file a key. The first line of a file is the
 * time, in milliseconds, until which the response headers allow the body to be used.
 */
public class CacheFileManager {

	/**
	 * Finds the first max-age directive anywhere in the Cache-Control value, so "public,
	 * max-age=60" yields 60.
	 */
	private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");
	private final File dir;

	public CacheFileManager(Context context) {
		dir = context.getCacheDir();
	}

	private File file(int key) {
		// Key 7 maps to ws_7, so distinct keys never share a file.
		return new File(dir, "ws_" + key);
	}

	public boolean isCacheValid(int key) {
		String content = read(key);
		// Only the text before the first newline is parsed; a missing file counts as not valid.
		return content != null && System.currentTimeMillis() < Long.parseLong(content.substring(0, content.indexOf('\n')));
	}

	/**
	 * @return the body stored under the key, valid or not, or null
	 */
	public String getFromCache(int key) {
		String content = read(key);
		// Cutting after the first newline keeps newlines inside the body: a file holding the
		// expiry, then "d", a newline and "second line" returns "d" plus newline plus "second
		// line".
		return content != null ? content.substring(content.indexOf('\n') + 1) : null;
	}

	/**
	 * Stores the body with the lifetime of "Cache-Control: max-age", else of "Expires"; with
	 * neither, the entry is stale at once and serves only when there is no connection.
	 */
	public void updateCache(int key, String body, Map<String, List<String>> headers) {
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			// Written as UTF-8, the same charset read uses to decode.
			out.write((expiry(headers) + "\n" + body).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			file(key).delete();
		}
	}

	private long expiry(Map<String, List<String>> headers) {
		long now = System.currentTimeMillis();
		String cacheControl = header(headers, "Cache-Control");
		if (cacheControl != null) {
			Matcher maxAge = MAX_AGE.matcher(cacheControl);
			if (maxAge.find()) {
				// Seconds become milliseconds: max-age=60 at clock time T gives T + 60000.
				// Returning here means max-age wins over Expires when both are present.
				return now + Long.parseLong(maxAge.group(1)) * 1000;
			}
		}
		String expires = header(headers, "Expires");
		try {
			// Expires is parsed in the HTTP date form with English day and month names, which
			// Locale.US keeps whatever the device locale. No header, or one that fails to parse,
			// gives now, which isCacheValid's strict comparison already treats as expired.
			return expires != null ? new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(expires).getTime() : now;
		} catch (java.text.ParseException e) {
			return now;
		}
	}

	private static String header(Map<String, List<String>> headers, String name) {
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// Names match ignoring case, so cache-control and Cache-Control both count; a null
			// key, as HttpURLConnection uses for the status line, never matches, an empty value
			// list is skipped, and only the first value is used.
			if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
				return entry.getValue().get(0);
			}
		}
		return null;
	}

	private String read(int key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			// Reads the whole file into one array sized from its length.
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
