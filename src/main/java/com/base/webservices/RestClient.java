/*
 * Wraps one HTTP exchange over HttpURLConnection: callers collect params, headers and an optional
 * raw body, call execute with a method name, then read the code, message, body and headers it
 * stored. Params are URL-encoded once and placed after the URL or in the request body. The
 * encoding set through setEncodingType is static, so it applies to every client in the process.
 * Nothing is sent before execute; until then getResponse returns null, or the text given to the
 * two-argument constructor.
 */
package com.base.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP call over HttpURLConnection. Params go in the query string for GET, else in the body
 * as a form unless a body is set. A client made with a response only wraps that cached body.
 */
public class RestClient {

	/**
	 * Used for param encoding, the request body bytes, the form Content-Type charset and decoding
	 * the response.
	 */
	private static String encodingType = "UTF-8";

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private final ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
	private String body;
	private boolean skipCertificates;
	private int responseCode;
	private String errorMessage;
	private String response;
	/**
	 * Starts as an empty map, so getH gives an empty map rather than null before execute or when
	 * the connection fails before headers are read.
	 */
	private Map<String, List<String>> h = Collections.emptyMap();

	public RestClient(String url) {
		this.url = url;
	}

	public RestClient(String url, String response) {
		this.url = url;
		this.response = response;
	}

	public static void setEncodingType(String encodingType) {
		RestClient.encodingType = encodingType;
	}

	public void setSkipCertificates(boolean skipCertificates) {
		this.skipCertificates = skipCertificates;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void addHeader(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Runs the call with the given HTTP method. A failure to connect leaves the response code at 0
	 * and its message in getErrorMessage().
	 */
	public void execute(String method) {
		HttpURLConnection connection = null;
		try {
			String query = encodeParams();
			boolean inQuery = "GET".equalsIgnoreCase(method);
			// Joins with & when the URL already has a query, so a URL ending in ?x=1 plus city=a
			// ends in ?x=1&city=a; an empty query leaves the URL unchanged.
			connection = (HttpURLConnection) new URL(inQuery && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url).openConnection();
			if (skipCertificates && connection instanceof HttpsURLConnection) {
				trustAll((HttpsURLConnection) connection);
			}
			// Upper-cased because HttpURLConnection accepts only upper-case method names and
			// throws ProtocolException otherwise, which lands in the IOException handler.
			connection.setRequestMethod(method.toUpperCase());
			for (NameValuePair header : headers) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			// A set body wins even for GET; otherwise a non-GET call sends the form query, and an
			// empty query is still written as an empty body.
			String content = body != null ? body : (inQuery ? null : query);
			if (content != null) {
				if (body == null) {
					// The form Content-Type goes only with encoded params; a raw body carries
					// whatever Content-Type the caller added as a header.
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encodingType);
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(content.getBytes(encodingType));
				out.close();
			}
			// getResponseCode sends the request if writing the body has not already done so.
			responseCode = connection.getResponseCode();
			errorMessage = connection.getResponseMessage();
			h = connection.getHeaderFields();
			// For 400 and above the body comes from the error stream, so error pages are still
			// captured; a null stream gives an empty response.
			InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			response = in != null ? read(in) : "";
		} catch (IOException e) {
			errorMessage = e.getMessage();
			// responseCode keeps its earlier value, 0 on a fresh client, so a 0 code with this
			// message marks a call that never got an answer.
			response = "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String encodeParams() throws IOException {
		StringBuilder query = new StringBuilder();
		for (NameValuePair param : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Names and values are form-encoded, so "Spring field" becomes Spring+field.
			query.append(URLEncoder.encode(param.getName(), encodingType)).append('=').append(URLEncoder.encode(param.getValue(), encodingType));
		}
		return query.toString();
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Reads in 8 KB chunks until end of stream and decodes only once all bytes have arrived,
		// so a multi-byte character split across chunks still decodes.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString(encodingType);
	}

	private static void trustAll(HttpsURLConnection connection) throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[] { new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			} }, null);
			connection.setSSLSocketFactory(context.getSocketFactory());
			connection.setHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The response headers, by name.
	 */
	public Map<String, List<String>> getH() {
		// Keys come as the connection gives them and may include null for the status line;
		// CacheFileManager matches names ignoring case.
		return h;
	}
}
