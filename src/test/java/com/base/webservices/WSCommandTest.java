/*
 * Exercises WSCommand and CacheFileManager against a local HttpServer on a free port, under
 * Robolectric so the Android context, cache directory and connectivity service exist. The server
 * counts requests, records the method, URI and body of each, answers /fresh with a 60-second
 * max-age, /missing with a 404 and anything else with "body n", where n is the request number.
 * Tests compare that count and the bodies to tell a cached answer from a fetched one, and
 * disconnect removes the active network to test offline behaviour.
 */
package com.base.webservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WSCommandTest {

	/** A call as a caller of WSCommand writes one: it sets the URL and keeps what doParse reads. */
	static class Fetch extends WSCommand {
		/**
		 * Set by doParse to the body the command hands it, whether cached or fetched.
		 */
		String parsed;

		Fetch(Context context, String url) {
			super(context);
			// Sets the inherited url field directly, which is why setUrl can stay empty.
			this.url = url;
		}

		@Override
		public void setUrl(JSONObject ws_arguments) {
		}

		@Override
		protected void doParse(RestClient client) {
			parsed = client.getResponse();
		}
	}

	private HttpServer server;
	/**
	 * Counts requests the server actually received, so a cache hit shows as no increase.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	/**
	 * Synchronized because the server handler runs on its own thread while the test thread reads
	 * the list.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private String base;
	private Context context;

	@Before
	public void startServer() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			int n = requests.incrementAndGet();
			String path = exchange.getRequestURI().getPath();
			// Recorded as method, URI and body separated by spaces; a GET with no body ends in a
			// trailing space.
			received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (path.equals("/fresh")) {
				exchange.getResponseHeaders().set("Cache-Control", "public, max-age=60");
			}
			byte[] body = (path.equals("/missing") ? "nope" : "body " + n).getBytes(StandardCharsets.UTF_8);
			// Passing the body length sends a fixed-length response rather than a chunked one.
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void disconnect() {
		// getActiveNetworkInfo then returns null, which BaseApplication.isConnectedToInternet
		// reports as not connected.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void executeFetchesThenAnswersFromTheCacheWhileItsLifetimeLasts() throws Exception {
		Fetch first = new Fetch(context, base + "/fresh");
		assertTrue(first.execute());
		assertEquals("body 1", first.parsed);
		// After a 200, getResult under "_response" gives the same body doParse saw.
		assertEquals("body 1", first.getResult("_response"));

		Fetch second = new Fetch(context, base + "/fresh");
		assertTrue(second.execute());
		assertEquals("body 1", second.parsed);
		// One request in total: the second command was answered from the cache while the 60
		// seconds of max-age lasted.
		assertEquals(1, requests.get());
	}

	@Test
	public void anExpiredEntryIsFetchedAgainButStillServedWithTheConnectionDown() throws Exception {
		// /stale sends no caching headers, so the entry expires at once and the next online call
		// fetches again and gets body 2.
		assertTrue(new Fetch(context, base + "/stale").execute());
		Fetch online = new Fetch(context, base + "/stale");
		assertTrue(online.execute());
		assertEquals("body 2", online.parsed);

		disconnect();
		Fetch offline = new Fetch(context, base + "/stale");
		assertTrue(offline.execute());
		assertEquals("body 2", offline.parsed);
		// Still two requests: offline, the expired entry is served instead of a new fetch.
		assertEquals(2, requests.get());
	}

	@Test
	public void anAnswerOtherThan200Or301Or302ReturnsFalseAndIsStillParsed() throws Exception {
		Fetch missing = new Fetch(context, base + "/missing");
		// A 404 makes execute return false, yet doParse still gets the error body and nothing is
		// stored under "_response".
		assertFalse(missing.execute());
		assertEquals("nope", missing.parsed);
		assertEquals(null, missing.getResult("_response"));
	}

	@Test
	public void paramsGoInTheQueryForGetAndInTheBodyOtherwiseUnlessABodyIsSet() throws Exception {
		Fetch get = new Fetch(context, base + "/q");
		// Cache off, so every call reaches the server and its request is recorded.
		get.setCacheEnabled(false);
		get.getParams().add(new BasicNameValuePair("city", "Spring field"));
		get.execute();
		Fetch post = new Fetch(context, base + "/p");
		post.setCacheEnabled(false);
		post.setHttpRequestMethod("POST");
		post.getParams().add(new BasicNameValuePair("zip", "62701"));
		post.execute();
		// The same command runs again with a raw body, which replaces the form params in what is
		// sent.
		post.setHttpPutBody("{\"a\":1}");
		post.execute();
		// The space is form-encoded as + and the GET carries an empty body.
		assertEquals("GET /q?city=Spring+field ", received.get(0));
		assertEquals("POST /p zip=62701", received.get(1));
		assertEquals("POST /p {\"a\":1}", received.get(2));
	}

	@Test
	public void theCacheLifetimeComesFromMaxAgeElseFromExpires() {
		CacheFileManager cache = new CacheFileManager(context);
		// A lower-case header name still matches, and max-age=60 wins over an Expires long past,
		// so entry 1 is valid.
		cache.updateCache(1, "a", Map.of("cache-control", List.of("max-age=60"), "Expires", List.of("Thu, 01 Jan 1970 00:00:00 GMT")));
		cache.updateCache(2, "b", Map.of("Expires", List.of("Fri, 01 Jan 2100 00:00:00 GMT")));
		// An Expires long past makes entry 3 stale at once.
		cache.updateCache(3, "c", Map.of("Expires", List.of("Thu, 01 Jan 1970 00:00:00 GMT")));
		// With no headers the expiry is the write time, which the strict comparison in
		// isCacheValid treats as expired; the body keeps its own newline.
		cache.updateCache(4, "d\nsecond line", Map.<String, List<String>>of());
		assertTrue(cache.isCacheValid(1));
		assertTrue(cache.isCacheValid(2));
		assertFalse(cache.isCacheValid(3));
		assertFalse(cache.isCacheValid(4));
		assertEquals("d\nsecond line", cache.getFromCache(4));
		// Key 5 was never written: no file means not valid and a null body.
		assertFalse(cache.isCacheValid(5));
		assertEquals(null, cache.getFromCache(5));
	}
}
