package com.fenvorix.app;

import static com.fenvorix.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.NavigationDrawerTemplateApp.PARAMETERS;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.home.HomeFragment;
import com.fenvorix.app.home.search.SearchResultsFragment;
import com.fenvorix.app.model.Restaurant;
import com.fenvorix.app.restaurant.CategoryListFragment;
import com.fenvorix.app.restaurant.RestaurantDetailFragment;
import com.fenvorix.app.restaurant.RestaurantInfoFragment;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RestaurantSearchTest {

	/**
	 * Expected text for a restaurant with no hours in a list: all seven days from Sunday on, each
	 * marked Closed, and every line ends in a newline, including the last.
	 */
	private static final String CLOSED_WEEK = "Sunday: Closed\nMonday: Closed\nTuesday: Closed\nWednesday: Closed\n"
			+ "Thursday: Closed\nFriday: Closed\nSaturday: Closed\n";

	@Test
	public void searchFromHomeListsTheRestaurantsAndKeepsTheAddress() {
		MainActivity activity = launch();
		// The three arguments are address, unit and zip, in that order, as the parameter checks at
		// the end of this test confirm.
		ListView results = search(activity, "1 Main St", "4B", "62701");

		assertEquals("Restaurants for 1 Main St", title(activity));
		assertEquals("Restaurants for 1 Main St", text(activity, R.id.tVSearchResultsSubtitle));
		// Rows keep the server's order. The other tests open results by index: 0 is Luigi's Pizza,
		// 1 is Sushi Corner and 2 is Night Grill.
		assertEquals(3, results.getAdapter().getCount());
		assertEquals("Luigi's Pizza", rowText(results, 0, R.id.tVSearchResultsItemName));
		assertEquals("12 Main St", rowText(results, 0, R.id.tVSearchResultsItemAddress));
		assertEquals("Sushi Corner", rowText(results, 1, R.id.tVSearchResultsItemName));
		assertEquals("Night Grill", rowText(results, 2, R.id.tVSearchResultsItemName));
		// The search must be kept in the app parameters, which outlive the fragments. The null
		// default makes a missing value fail the comparison.
		assertEquals("1 Main St", app().getStringParameter(PARAMETERS.SEARCH_ADDRESS, null));
		assertEquals("4B", app().getStringParameter(PARAMETERS.SEARCH_UNIT, null));
		assertEquals("62701", app().getStringParameter(PARAMETERS.SEARCH_ZIP, null));
	}

	@Test
	public void tappingARestaurantListsItsDishesUnderOrderedCategoriesWithMinimumAndFee() {
		MainActivity activity = launch();
		ListView dishes = openRestaurant(activity, 0);

		assertEquals("Luigi's Pizza", title(activity));
		// Row 0 of the dishes list is a header with the delivery minimum and fee, so category
		// headers and dishes start at row 1.
		assertEquals("Minimum: $15.00", rowText(dishes, 0, R.id.tVRestaurantDetailDeliveryMinimum));
		assertEquals("Delivery fee: $2.50", rowText(dishes, 0, R.id.tVRestaurantDetailDeliveryFee));
		// Eight rows: the header, then each category's header and its dishes. That is 1 + (1 + 1)
		// + (1 + 2) + (1 + 1) = 8. Headers are upper case here, while the category list shows
		// Starters, Pizzas and Drinks.
		assertEquals(8, dishes.getAdapter().getCount());
		assertEquals("STARTERS", rowText(dishes, 1, R.id.tVRestaurantDishesHeaderTitle));
		assertEquals("Garlic bread", rowText(dishes, 2, R.id.tVRestaurantDishesItemTitle));
		assertEquals("PIZZAS", rowText(dishes, 3, R.id.tVRestaurantDishesHeaderTitle));
		assertEquals("Build your pizza", rowText(dishes, 4, R.id.tVRestaurantDishesItemTitle));
		assertEquals("Margherita", rowText(dishes, 5, R.id.tVRestaurantDishesItemTitle));
		assertEquals("DRINKS", rowText(dishes, 6, R.id.tVRestaurantDishesHeaderTitle));
		assertEquals("Cola", rowText(dishes, 7, R.id.tVRestaurantDishesItemTitle));

		// Back returns to the results list, so the next restaurant is opened by its row index
		// without a new search.
		back(activity);
		dishes = openFromResults(activity, 1);
		assertEquals("Sushi Corner", title(activity));
		// A restaurant without a fee shows "Free delivery" where the fee amount would be.
		assertEquals("Free delivery", rowText(dishes, 0, R.id.tVRestaurantDetailDeliveryFee));
		assertEquals("SOUPS", rowText(dishes, 1, R.id.tVRestaurantDishesHeaderTitle));
		// Only the headers are checked; ROLLS at row 3 means SOUPS has exactly one dish.
		assertEquals("ROLLS", rowText(dishes, 3, R.id.tVRestaurantDishesHeaderTitle));
	}

	@Test
	public void aCartFromAnotherRestaurantIsEmptiedOnlyAfterConfirming() throws Exception {
		MainActivity activity = launch();
		search(activity, "1 Main St", "4B", "62701");
		// Stages a cart as if something had already been ordered: one item, restaurant id 2 and a
		// total of 3.0, written straight into the parameters the app reads.
		JSONArray items = new JSONArray().put(new JSONObject().put("products_type_id", 511));
		app().setParameter(PARAMETERS.JA_ORDER_ITEMS, items);
		app().setParameter(PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID, 2L);
		app().setParameter(PARAMETERS.DOUBLE_TOTAL_PRICE, 3.0);

		openFromResults(activity, 1);
		assertEquals("Sushi Corner", title(activity));
		// Opening Sushi Corner leaves the staged items untouched, which ties id 2 to that
		// restaurant in the stub data.
		assertEquals(items, app().getJSONArrayParameter(PARAMETERS.JA_ORDER_ITEMS));

		back(activity);
		// The results fragment is captured before the tap because the confirm dialog is looked up
		// on it. It must stay the content until the user answers.
		Fragment resultsFragment = content(activity);
		tapRow(results(activity), 0);
		DialogFragment confirm = dialog(resultsFragment);
		assertNotNull(confirm);
		assertTrue(content(activity) instanceof SearchResultsFragment);
		// Nothing is cleared before confirming: the cart's restaurant is still 2.
		assertEquals(2L, app().getLongParameter(PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID, 0));
		TextView ok = (TextView) confirm.getView().findViewById(R.id.bMessageDialogOK);
		assertEquals("Continue", ok.getText().toString());

		ok.performClick();
		// This waits on a condition rather than a single idle, since the detail screen may appear
		// only after further work once Continue is pressed.
		waitFor(() -> content(activity) instanceof RestaurantDetailFragment);
		assertEquals("Luigi's Pizza", title(activity));
		// All three cart parameters are expected to be cleared, not replaced: the items become
		// null, and the id and total fall back to the 0 defaults.
		assertNull(app().getJSONArrayParameter(PARAMETERS.JA_ORDER_ITEMS));
		assertEquals(0L, app().getLongParameter(PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID, 0));
		assertEquals(0.0, app().getDoubleParameter(PARAMETERS.DOUBLE_TOTAL_PRICE, 0), 0);
	}

	@Test
	public void pickingACategoryReturnsToTheRestaurantAtThatCategory() {
		MainActivity activity = launch();
		openRestaurant(activity, 0);

		// The categories menu item is sent through onMenuItemSelected with a RoboMenuItem,
		// Robolectric's fake MenuItem, so no options menu has to be inflated and tapped.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.ic_menu_categories));
		idle();
		assertTrue(content(activity) instanceof CategoryListFragment);
		assertEquals("Categories", title(activity));
		ListView categories = (ListView) view(activity, R.id.lVCategoryList);
		// One entry per dish category, in the same order as the headers in the dishes list.
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("Starters", rowText(categories, 0, R.id.tVCategoryItemName));
		assertEquals("Pizzas", rowText(categories, 1, R.id.tVCategoryItemName));
		assertEquals("Drinks", rowText(categories, 2, R.id.tVCategoryItemName));

		tapRow(categories, 2);
		assertTrue(content(activity) instanceof RestaurantDetailFragment);
		assertEquals("Luigi's Pizza", title(activity));
		// Picking Drinks, at position 2, must select the Drinks header at row 6 of the dishes
		// list. The count is 1 for the top header, plus 2 rows of Starters, plus 3 rows of Pizzas.
		assertEquals(6, ((ListView) view(activity, R.id.lVRestaurantDetailDishes)).getSelectedItemPosition());
	}

	@Test
	public void infoShowsTheRestaurantDetailsHoursPaymentMethodsAndOpensItsPage() {
		MainActivity activity = launch();
		openRestaurant(activity, 0);
		click(activity, R.id.bRestaurantDetailInfo);

		assertTrue(content(activity) instanceof RestaurantInfoFragment);
		assertEquals("Luigi's Pizza", title(activity));
		// The street is on the first line; city, state and zip are on the second.
		assertEquals("12 Main St\nSpringfield, IL 62701", text(activity, R.id.tVInfoAddress));
		assertEquals("2175550101", text(activity, R.id.tVInfoPhone));
		assertEquals("$15.00", text(activity, R.id.tVInfoDeliveryMinimumAmount));
		assertEquals("$2.50", text(activity, R.id.tVInfoDeliveryFeeAmount));
		// Payment methods are joined with ", "; the two other restaurants each show a single
		// method.
		assertEquals("Cash, Credit/Debit", text(activity, R.id.tVInfoPaymentMethod));
		// Only days with hours are listed, one per line, in 12-hour time with leading zeros, such
		// as 09:00 PM.
		assertEquals("Monday: 11:00 AM to 10:00 PM\nFriday: 11:00 AM to 11:30 PM\n", text(activity, R.id.tVDeliveryHours));
		assertEquals("Saturday: 12:00 PM to 09:00 PM\n", text(activity, R.id.tVPickUpHours));

		click(activity, R.id.tVInfoLink);
		assertTrue(content(activity) instanceof WebFragment);
		// The web title joins the restaurant name and its city with " | ", and the URL is the stub
		// server's /shops/1/page.html route.
		assertEquals("Luigi's Pizza | Springfield", title(activity));
		assertEquals("http://127.0.0.1:18765/shops/1/page.html", shadowOf((WebView) content(activity).getView()).getLastLoadedUrl());

		// Three backs go from the web page to info, then to the dishes, then to the results.
		back(activity);
		back(activity);
		back(activity);
		openFromResults(activity, 1);
		click(activity, R.id.bRestaurantDetailInfo);
		assertEquals("Credit/Debit", text(activity, R.id.tVInfoPaymentMethod));
		assertEquals("Tuesday: 05:00 PM to 10:00 PM\n", text(activity, R.id.tVDeliveryHours));

		// Two backs go from info to the dishes, then to the results.
		back(activity);
		back(activity);
		openFromResults(activity, 2);
		click(activity, R.id.bRestaurantDetailInfo);
		assertEquals("Cash", text(activity, R.id.tVInfoPaymentMethod));
		assertEquals(CLOSED_WEEK, text(activity, R.id.tVDeliveryHours));
		assertEquals(CLOSED_WEEK, text(activity, R.id.tVPickUpHours));
	}

	@Test
	public void mapAndCallStartTheGeoAndDialIntentsOnlyWhenAnAppHandlesThem() {
		MainActivity activity = launch();
		openRestaurant(activity, 0);
		click(activity, R.id.bRestaurantDetailMap);
		click(activity, R.id.bRestaurantDetailCall);
		// With no app registered for geo or dial intents, neither button may start an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// These intents spell out what the buttons must send: a geo URI with the restaurant's
		// latitude, longitude and name, and a tel URI with its phone number.
		installHandlerFor(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=39.7817,-89.6501(Luigi's Pizza)")));
		installHandlerFor(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:2175550101")));
		click(activity, R.id.bRestaurantDetailMap);
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:0,0?q=39.7817,-89.6501(Luigi's Pizza)", map.getDataString());
		click(activity, R.id.bRestaurantDetailCall);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:2175550101", dial.getDataString());
	}

	@Test
	public void aFailedMenuOrSearchOnlyDismissesTheLoadingDialog() {
		MainActivity activity = launch();
		// A restaurant built with Gson rather than fetched, with an id the test expects the stub
		// server not to know, so loading its menu fails.
		Restaurant ghost = new Gson().fromJson("{\"id\":999,\"name\":\"Ghost Diner\",\"address\":\"0 Nowhere\"}", Restaurant.class);
		ArrayList<Restaurant> list = new ArrayList<>();
		list.add(ghost);
		// Puts up a results screen listing only that restaurant, with no search behind it.
		activity.navigateLowLevelContentFragment(SearchResultsFragment.newInstance("Ghosts", list), "Ghosts", SearchResultsFragment.className);
		idle();
		tapRow(results(activity), 0);
		// The test waits until the loading dialog is gone, then expects no navigation and an
		// unchanged title.
		waitFor(() -> loading(activity) == null);
		assertTrue(content(activity) instanceof SearchResultsFragment);
		assertEquals("Ghosts", title(activity));

		back(activity);
		search(activity, "1 Main St", "4B", "62701");
		// With the server stopped, requests fail to connect instead of getting an error response,
		// which covers a second way a load can fail.
		StubServer.stop();
		// The finally block restarts the single shared server, so later tests find it on port
		// 18765 even if an assertion here fails.
		try {
			tapRow(results(activity), 0);
			waitFor(() -> loading(activity) == null);
			assertTrue(content(activity) instanceof SearchResultsFragment);
			assertEquals("Restaurants for 1 Main St", title(activity));

			back(activity);
			click(activity, R.id.bHomeSearch);
			// A failed search differs from a failed menu load: the home screen stays, and a
			// message dialog tagged dialog_fragment replaces the loading dialog.
			waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null);
			assertNull(loading(activity));
			assertTrue(content(activity) instanceof HomeFragment);
			DialogFragment message = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
			assertEquals("Search failed", dialogTitle(message));
		} finally {
			StubServer.start();
		}
	}

	/**
	 * Reads the TextView with the given id inside the row view at position. It throws if the row
	 * has no such TextView.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	private static ListView results(MainActivity activity) {
		return (ListView) view(activity, R.id.lVSearchResultsList);
	}

	/**
	 * Waits for RestaurantDetailFragment before looking up the dishes list, because that list
	 * exists only once the detail screen is the content.
	 */
	private static ListView openFromResults(MainActivity activity, int position) {
		tapRow(results(activity), position);
		waitFor(() -> content(activity) instanceof RestaurantDetailFragment);
		return (ListView) view(activity, R.id.lVRestaurantDetailDishes);
	}

	/**
	 * idle follows every back press, so the caller's next check sees the screen that back led to.
	 */
	private static void back(MainActivity activity) {
		activity.onBackPressed();
		idle();
	}
}
