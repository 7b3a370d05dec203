/*
 * Robolectric tests for the checkout screen. Each test builds a two-Margherita cart with
 * checkout(activity), then fills, validates and sends the order to StubServer. Assertions read the
 * JSON the server last received through StubServer.lastOrder(), the cart values the app stores,
 * and the toasts and dialogs that CheckoutFragment shows. The default time zone and locale are
 * process-wide, so the tests that change them depend on restoreZoneAndLocale() putting them back
 * after each test.
 */
package com.fenvorix.app;

import static com.fenvorix.app.AppDriver.*;
import static com.fenvorix.app.NavigationDrawerTemplateApp.PARAMETERS.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvorix.app.checkout.CheckoutFragment;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.home.HomeFragment;
import com.fenvorix.app.model.Dish;
import com.fenvorix.app.restaurant.DishDetailFragment;
import com.fenvorix.app.restaurant.RestaurantDetailFragment;
import com.fenvorix.app.shopping_cart.ShoppingCartFragment;
import com.fenvorix.app.util.CustomDialogFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	/**
	 * Captured when the test instance is built, before any test body changes them.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();
	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void restoreZoneAndLocale() {
		TimeZone.setDefault(defaultZone);
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void aCashDeliveryOrderIsSentThenThanksGoesHomeWithTheOrderCleared() {
		MainActivity activity = launch();
		CheckoutFragment checkout = checkout(activity);
		assertEquals("Checkout", title(activity));
		// Two Margheritas at 9.00 make 18.00. With the rates the cart footer shows in
		// DishAndCartTest, 18.00 + 1.53 tax − 1.80 discount + 2.50 delivery = 20.23.
		assertEquals("$20.23", text(activity, R.id.tVCheckoutTotal));
		fillContact(activity);
		click(activity, R.id.cBCheckOutTerms);

		// Only pending transactions are run here, not a full idle, so the loading dialog can be
		// seen before the reply's callback is let through.
		view(activity, R.id.bCheckOutSend).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertNotNull(loading(activity));
		waitFor(() -> dialog(checkout) != null);
		// Once the answer has been handled, the loading dialog is gone and the thanks message has
		// replaced it.
		assertNull(loading(activity));
		assertEquals(activity.getString(R.string.checkout_thanks), dialogText(dialog(checkout)));

		JsonObject order = StubServer.lastOrder();
		assertEquals("1", order.get("shop_id").getAsString());
		assertEquals("delivery", order.get("shipping_type").getAsString());
		assertEquals("cash", order.get("payment_method").getAsString());
		assertEquals("Jane Doe", order.get("delivery_name").getAsString());
		assertEquals("jane@example.com", order.get("email").getAsString());
		assertEquals("2175550123", order.get("delivery_telephone").getAsString());
		assertEquals("5 Oak St", order.get("delivery_address").getAsString());
		assertEquals("62702", order.get("delivery_postcode").getAsString());
		assertEquals(2, order.getAsJsonArray("order_items_attributes").size());
		JsonObject item = order.getAsJsonArray("order_items_attributes").get(0).getAsJsonObject();
		assertEquals("121", item.get("products_type_id").getAsString());
		assertEquals("1", item.get("products_quantity").getAsString());
		// A cash delivery for now sends no time, no tip and no card fields at all.
		assertFalse(order.has("deliver_at") || order.has("tip_amount") || order.has("cc_number"));

		dialog(checkout).getView().findViewById(R.id.bMessageDialogOK).performClick();
		idle();
		assertTrue(content(activity) instanceof HomeFragment);
		assertEquals("Home", title(activity));
		// Confirming the thanks clears the stored cart, total and restaurant, so each lookup falls
		// back to its -1 default.
		assertNull(app().getJSONArrayParameter(JA_ORDER_ITEMS));
		assertEquals(-1, app().getDoubleParameter(DOUBLE_TOTAL_PRICE, -1), 0);
		assertEquals(-1, app().getLongParameter(LONG_CURRENT_ORDER_RESTAURANT_ID, -1));
		// Back on Home, the up button opens the drawer.
		home(activity);
		assertTrue(drawerOpen(activity));
	}

	@Test
	public void aPickUpLaterByCardOrderSendsTheTimeTheEncryptedCardAndTheCardTip() {
		// Set before launch, so every Calendar the app creates uses this zone.
		TimeZone.setDefault(afternoonZone());
		MainActivity activity = launch();
		CheckoutFragment checkout = checkout(activity);
		fillContact(activity);
		click(activity, R.id.rBCheckOutPickup);
		assertEquals(View.GONE, view(activity, R.id.lLCheckoutAddress).getVisibility());

		click(activity, R.id.rBCheckOutTimeLater);
		assertEquals(View.VISIBLE, view(activity, R.id.lLCheckOutTimePicker).getVisibility());
		// A touch-down on the time field opens the picker. Its hour must be the 24-hour value,
		// which afternoonZone makes 15, so a picker that got the 12-hour value (3) would fail
		// here.
		view(activity, R.id.eTCheckoutTime).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		ShadowTimePickerDialog picker = Shadow.extract(ShadowDialog.getLatestDialog());
		int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		assertTrue(hourOfDay >= 12);
		assertEquals(hourOfDay, picker.getHourOfDay());
		ShadowDialog.getLatestDialog().dismiss();
		// The picker is dismissed and the date and time are typed in directly, in day/month/year
		// and 12-hour form.
		setText(activity, R.id.eTCheckoutDate, "24/12/2026");
		setText(activity, R.id.eTCheckoutTime, "07:30 PM");

		fillCard(activity);
		assertEquals(View.VISIBLE, view(activity, R.id.lLCheckoutPayment).getVisibility());
		click(activity, R.id.rBCheckOutTipCard);
		setText(activity, R.id.eTCheckoutTipAmount, "3.27");
		// Focus enters the tip field and then moves to the instruction field before the total is
		// read; the total is 20.23 + 3.27 = 23.50.
		view(activity, R.id.eTCheckoutTipAmount).requestFocus();
		view(activity, R.id.eTCheckoutInstruction).requestFocus();
		assertEquals("$23.50", text(activity, R.id.tVCheckoutTotal));
		click(activity, R.id.cBCheckOutTerms);
		click(activity, R.id.bCheckOutSend);
		waitFor(() -> dialog(checkout) != null);
		assertEquals(activity.getString(R.string.checkout_thanks), dialogText(dialog(checkout)));

		JsonObject order = StubServer.lastOrder();
		assertEquals("pickup", order.get("shipping_type").getAsString());
		assertEquals("credit", order.get("payment_method").getAsString());
		assertFalse(order.has("delivery_address"));
		// The expected offset is formatted in the zone set above, because ZoneId.systemDefault
		// follows TimeZone's default. The xxx pattern writes +hh:mm and never Z, so UTC gives
		// +00:00.
		String zone = DateTimeFormatter.ofPattern("xxx").format(LocalDateTime.of(2026, 12, 24, 19, 30).atZone(ZoneId.systemDefault()));
		assertEquals("2026-12-24T19:30:00.000" + zone, order.get("deliver_at").getAsString());
		assertEquals("3.27", order.get("tip_amount").getAsString());
		String[][] card = {{"cc_number", "4111111111111111"}, {"cc_expiration_month", "04"}, {"cc_expiration_year", "2028"}, {"cc_cvv", "123"}};
		// Each card field must differ from what was typed and be 344 Base64 characters that decode
		// to 256 bytes. 256 bytes fill 86 four-character groups, the last one padded.
		for (String[] field : card) {
			String sent = order.get(field[0]).getAsString();
			assertNotEquals(field[1], sent);
			assertEquals(344, sent.length());
			assertEquals(256, Base64.getDecoder().decode(sent).length);
		}
	}

	@Test
	public void incompleteOrInvalidFormsShowWhyAndSendNothing() {
		MainActivity activity = launch();
		checkout(activity);
		// Kept so that assertSame at the end can show that no refused attempt replaced the
		// server's last order.
		JsonObject before = StubServer.lastOrder();
		assertRefused(activity, R.string.error_empty_fields);
		setText(activity, R.id.eTCheckoutFullName, "Jane Doe");
		setText(activity, R.id.eTCheckoutEmail, "jane@");
		setText(activity, R.id.eTCheckoutTelephone, "phone");
		// Address and zip are still empty for the default delivery, so the empty-fields message
		// comes before any complaint about the bad email or phone.
		assertRefused(activity, R.string.error_empty_fields);
		setText(activity, R.id.eTCheckoutAddress, "5 Oak St");
		setText(activity, R.id.eTCheckoutZip, "62702");
		click(activity, R.id.rBCheckOutTimeLater);
		// Choosing a later time with no date or time entered counts as another empty field.
		assertRefused(activity, R.string.error_empty_fields);
		click(activity, R.id.rBCheckOutTimeNow);
		click(activity, R.id.rBCheckOutPayCredit);
		setText(activity, R.id.eTCheckoutCreditNumber, "41111111111111");
		// Fourteen digits are refused for length while the expiration, CVV and card zip are still
		// empty, so the length check runs before the empty check for the card.
		assertRefused(activity, R.string.error_credit_card_length);
		setText(activity, R.id.eTCheckoutCreditNumber, "411111111111111");
		// Fifteen digits pass the length check, which leaves the empty card fields to trigger the
		// message.
		assertRefused(activity, R.string.error_empty_fields);
		click(activity, R.id.rBCheckOutPayCash);
		// Back on cash, only format checks remain, taken in order: email, then phone, then terms,
		// then the network.
		assertRefused(activity, R.string.error_invalid_email);
		setText(activity, R.id.eTCheckoutEmail, "jane@example.com");
		assertRefused(activity, R.string.error_invalid_phone);
		setText(activity, R.id.eTCheckoutTelephone, "2175550123");
		assertRefused(activity, R.string.error_terms_not_accepted);
		click(activity, R.id.cBCheckOutTerms);
		// With no active network reported the last check fails, and assertSame shows that none of
		// these attempts reached the server.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertRefused(activity, R.string.error_no_internet);
		assertSame(before, StubServer.lastOrder());
	}

	@Test
	public void aRefusedOrderShowsTheServersFirstErrorAndCanBeSentAgain() throws Exception {
		MainActivity activity = launch();
		CheckoutFragment checkout = checkout(activity);
		fillContact(activity);
		click(activity, R.id.cBCheckOutTerms);
		// Points the first stored cart item at a product type the server does not know, so that it
		// refuses the order.
		app().getJSONArrayParameter(JA_ORDER_ITEMS).getJSONObject(0).put("products_type_id", "999");

		view(activity, R.id.bCheckOutSend).performClick();
		// Checked without idling: the send button is disabled while the request is in flight and
		// enabled again once the refusal arrives.
		assertFalse(view(activity, R.id.bCheckOutSend).isEnabled());
		waitFor(() -> dialog(checkout) != null);
		CustomDialogFragment dialog = dialog(checkout);
		assertEquals(activity.getString(R.string.checkout_try_again), dialogTitle(dialog));
		// The dialog shows the server's error text unchanged.
		assertEquals("Item 1: product type '999' is not on this restaurant's menu", dialogText(dialog));
		assertTrue(view(activity, R.id.bCheckOutSend).isEnabled());
		assertNull(loading(activity));
		// A refusal leaves both cart items in place, so the same order can be sent again.
		assertEquals(2, app().getJSONArrayParameter(JA_ORDER_ITEMS).length());
		dialog.getView().findViewById(R.id.bMessageDialogOK).performClick();
		idle();
		assertNull(dialog(checkout));
		// Dismissing the dialog keeps the same checkout fragment instance on screen.
		assertSame(checkout, content(activity));
	}

	@Test
	public void anOrderThatGetsNoAnswerAsksToTryAgain() {
		MainActivity activity = launch();
		CheckoutFragment checkout = checkout(activity);
		fillContact(activity);
		click(activity, R.id.cBCheckOutTerms);
		// With the server stopped the request gets no answer, which leads to the same try-again
		// dialog and a re-enabled button.
		StubServer.stop();

		click(activity, R.id.bCheckOutSend);
		waitFor(() -> dialog(checkout) != null);
		assertEquals(activity.getString(R.string.checkout_try_again), dialogTitle(dialog(checkout)));
		assertTrue(view(activity, R.id.bCheckOutSend).isEnabled());
		assertNull(loading(activity));
	}

	@Test
	public void aRefusalThatArrivesAfterTheActivityWasRecreatedIsDropped() throws Exception {
		ActivityController<MainActivity> controller = launchController();
		checkout(controller.get());
		fillContact(controller.get());
		click(controller.get(), R.id.cBCheckOutTerms);
		app().getJSONArrayParameter(JA_ORDER_ITEMS).getJSONObject(0).put("products_type_id", "999");
		JsonObject before = StubServer.lastOrder();

		view(controller.get(), R.id.bCheckOutSend).performClick();
		// Recreating straight after the send means the refusal is answered to the old activity.
		MainActivity activity = controller.recreate().get();
		// Compared by identity, so this waits for the new order object the server records.
		waitFor(() -> StubServer.lastOrder() != before);
		// The 200 ms sleep gives the refusal time to come back and post its callback, which idle()
		// then runs; the new activity must stay on checkout with no loading dialog.
		Thread.sleep(200);
		idle();
		assertTrue(content(activity) instanceof CheckoutFragment);
		assertNull(loading(activity));
	}

	@Test
	public void underTurkishCaseRulesTheOrderStillSaysDeliveryAndCredit() {
		useTurkishCaseRules();
		MainActivity activity = launch();
		CheckoutFragment checkout = checkout(activity);
		fillContact(activity);
		fillCard(activity);
		click(activity, R.id.cBCheckOutTerms);
		click(activity, R.id.bCheckOutSend);
		waitFor(() -> dialog(checkout) != null);

		assertEquals("delivery", StubServer.lastOrder().get("shipping_type").getAsString());
		assertEquals("credit", StubServer.lastOrder().get("payment_method").getAsString());
	}

	@Test
	public void contactFieldsComeBackOnTheNextCheckoutWithTheSearchAddress() {
		MainActivity activity = launch();
		checkout(activity);
		setText(activity, R.id.eTCheckoutFullName, "Jane Doe");
		setText(activity, R.id.eTCheckoutEmail, "jane@example.com");
		setText(activity, R.id.eTCheckoutTelephone, "2175550123");
		setText(activity, R.id.eTCheckoutCity, "Springfield");
		activity.onBackPressed();
		idle();
		assertTrue(content(activity) instanceof ShoppingCartFragment);

		footerButton(activity, R.id.lVShoppingCart, R.id.bShoppingCart).performClick();
		idle();
		assertTrue(content(activity) instanceof CheckoutFragment);
		assertEquals("Jane Doe", text(activity, R.id.eTCheckoutFullName));
		assertEquals("jane@example.com", text(activity, R.id.eTCheckoutEmail));
		assertEquals("2175550123", text(activity, R.id.eTCheckoutTelephone));
		assertEquals("Springfield", text(activity, R.id.eTCheckoutCity));
		// Address, unit and zip were never typed on this checkout; they are the values
		// openRestaurant searched with.
		assertEquals("1 Main St", text(activity, R.id.eTCheckoutAddress));
		assertEquals("4B", text(activity, R.id.eTCheckoutUnit));
		assertEquals("62701", text(activity, R.id.eTCheckoutZip));
	}

	@Test
	public void theTermsLinkOpensTheTermsPage() {
		MainActivity activity = launch();
		checkout(activity);
		click(activity, R.id.tVCheckOutTerms);
		assertTrue(content(activity) instanceof WebFragment);
		// The terms page is a bundled asset, loaded into the WebView that is the fragment's root
		// view.
		assertEquals("file:///android_asset/terms.html", shadowOf((WebView) content(activity).getView()).getLastLoadedUrl());
		activity.onBackPressed();
		idle();
		assertTrue(content(activity) instanceof CheckoutFragment);
		assertEquals("Checkout", title(activity));
	}

	/** Adds two Margheritas (18.00, above the 15.00 minimum) from Luigi's Pizza and opens checkout from the cart. */
	private static CheckoutFragment checkout(MainActivity activity) {
		// Restaurant 0 is the first search result, whose menu contains a Margherita.
		ListView dishes = openRestaurant(activity, 0);
		for (int i = 0; i < 2; i++) {
			int margherita = 0;
			// Scans the adapter for the first Dish named Margherita and skips any row that is not
			// a Dish.
			while (!(dishes.getAdapter().getItem(margherita) instanceof Dish) || !((Dish) dishes.getAdapter().getItem(margherita)).getName().equals("Margherita")) {
				margherita++;
			}
			tapRow(dishes, margherita);
			assertTrue(content(activity) instanceof DishDetailFragment);
			footerButton(activity, R.id.lVDishDetailFragmentList, R.id.bDishDetailFooterAddToCar).performClick();
			idle();
			assertTrue(content(activity) instanceof RestaurantDetailFragment);
			// Fetched again from the current content view rather than reusing the earlier
			// reference, because returning to the restaurant can rebuild its view.
			dishes = (ListView) view(activity, R.id.lVRestaurantDetailDishes);
		}
		click(activity, R.id.bRestaurantDetailCart);
		// 18.00 is above the 15.00 minimum, so the cart footer button goes straight to checkout
		// without the minimum-order dialog.
		footerButton(activity, R.id.lVShoppingCart, R.id.bShoppingCart).performClick();
		idle();
		return (CheckoutFragment) content(activity);
	}

	private static View footerButton(MainActivity activity, int list, int button) {
		return footer((ListView) view(activity, list)).findViewById(button);
	}

	private static void fillContact(MainActivity activity) {
		setText(activity, R.id.eTCheckoutFullName, "Jane Doe");
		setText(activity, R.id.eTCheckoutEmail, "jane@example.com");
		setText(activity, R.id.eTCheckoutTelephone, "2175550123");
		setText(activity, R.id.eTCheckoutAddress, "5 Oak St");
		setText(activity, R.id.eTCheckoutZip, "62702");
	}

	/** Chooses card payment and fills the card (number, 04/2028, CVV 123, zip 62701). */
	private static void fillCard(MainActivity activity) {
		click(activity, R.id.rBCheckOutPayCredit);
		setText(activity, R.id.eTCheckoutCreditNumber, "4111111111111111");
		setText(activity, R.id.eTCheckoutCreditExpiration, "04/2028");
		setText(activity, R.id.eTCheckoutCreditCvv, "123");
		setText(activity, R.id.eTCheckoutCreditZip, "62701");
	}

	private static void assertRefused(MainActivity activity, int toast) {
		// Cleared first, so that the toast read below can only come from this click.
		ShadowToast.reset();
		click(activity, R.id.bCheckOutSend);
		assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
		// A refusal made on the device never shows the loading dialog.
		assertNull(loading(activity));
	}

	/** A zone where it is now 3 PM, so the hour of day and the 12-hour clock hour differ. */
	private static TimeZone afternoonZone() {
		// Hours from now in UTC until 15:00, between 0 and 23. For example, 20:00 UTC gives (15 −
		// 20 + 24) % 24 = 19.
		int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
		// Offsets above 14 wrap to negative values, so 19 becomes −5 and the zone is GMT-05:00,
		// where it is 15:00. %+03d always writes the sign and two digits, so 0 becomes GMT+00:00.
		return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset));
	}
}
