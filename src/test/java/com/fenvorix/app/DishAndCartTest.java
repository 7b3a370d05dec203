/*
 * Robolectric tests for the dish screen and the cart. They cover picking options and quantities,
 * the live price in the action bar title, what add-to-cart stores in the app's parameters, the
 * cart footer sums, deleting items and the minimum-order check. Menu positions count header rows.
 * option() finds option rows by their visible name, and every row is built fresh through
 * AppDriver.row, so assertions read the adapter's current state.
 */
package com.fenvorix.app;

import static com.fenvorix.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.NavigationDrawerTemplateApp.PARAMETERS;
import com.fenvorix.app.checkout.CheckoutFragment;
import com.fenvorix.app.restaurant.DishDetailFragment;
import com.fenvorix.app.restaurant.RestaurantDetailFragment;
import com.fenvorix.app.shopping_cart.ShoppingCartFragment;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.SpinnerDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DishAndCartTest {

	/**
	 * Row positions in the restaurant menus, headers included. The first three are in restaurant
	 * 0; MISO_SOUP and CALIFORNIA_ROLL are in restaurant 1, which is why 2 and 4 appear twice.
	 */
	private static final int GARLIC_BREAD = 2, BUILD_YOUR_PIZZA = 4, MARGHERITA = 5, MISO_SOUP = 2, CALIFORNIA_ROLL = 4;

	private final Locale defaultLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void dishOptionsKeepOneRadioChoiceToggleCheckboxesShowFormattedPricesAndSetTheQuantity() {
		MainActivity activity = launch();
		ListView list = openDish(activity, openRestaurant(activity, 0), GARLIC_BREAD);
		assertEquals("$4.50", title(activity));
		assertEquals("$0.50", price(list, 2, "Garlic"));
		assertEquals("$0.75", price(list, 2, "Salsa"));
		assertEquals("$1.00", price(list, 3, "Cheese"));

		// Row 2 is the Dip group, which keeps a single choice, so picking Salsa clears Garlic.
		pick(list, 2, "Garlic");
		assertTrue(ticked(list, 2, "Garlic"));
		pick(list, 2, "Salsa");
		assertFalse(ticked(list, 2, "Garlic"));
		assertTrue(ticked(list, 2, "Salsa"));

		// Row 3 is the Extras group, where each box toggles on its own.
		pick(list, 3, "Cheese");
		pick(list, 3, "Bacon");
		assertTrue(ticked(list, 3, "Cheese"));
		assertTrue(ticked(list, 3, "Bacon"));
		pick(list, 3, "Cheese");
		assertFalse(ticked(list, 3, "Cheese"));
		assertTrue(ticked(list, 3, "Bacon"));

		// The quantity starts at 1; two increments and one decrement leave 2.
		footer(list).findViewById(R.id.tVDishDetailQuantityTitle).performClick();
		idle();
		FragmentManager fm = activity.getSupportFragmentManager();
		View picker = fm.findFragmentByTag(SpinnerDialogFragment.class.getSimpleName()).getView();
		picker.findViewById(R.id.np_increment).performClick();
		picker.findViewById(R.id.np_increment).performClick();
		picker.findViewById(R.id.np_decrement).performClick();
		picker.findViewById(R.id.bNumberPickerDialogSet).performClick();
		idle();
		assertNull(fm.findFragmentByTag(SpinnerDialogFragment.class.getSimpleName()));
		assertEquals("2", ((TextView) footer(list).findViewById(R.id.tVDishDetailQuantityAmount)).getText().toString());
	}

	@Test
	public void pizzaTitleShowsTheChosenSizePlusToppingsAndTheToppingGoesToTheCart() throws Exception {
		MainActivity activity = launch();
		ListView list = openDish(activity, openRestaurant(activity, 0), BUILD_YOUR_PIZZA);
		assertEquals("$8.50", title(activity));
		assertTrue(ticked(list, 1, "Small"));
		assertFalse(ticked(list, 1, "Large"));

		// On a Small at 8.50, a whole Pepperoni adds 1.50 to make 10.00, half adds 0.75 to make
		// 9.25, and none returns to 8.50.
		topping(list, "Pepperoni", R.id.rBPizzaToppingOptionWhole);
		assertEquals("$10.00", title(activity));
		topping(list, "Pepperoni", R.id.rBPizzaToppingOptionHalf1);
		assertEquals("$9.25", title(activity));
		topping(list, "Pepperoni", R.id.rBPizzaToppingOptionNone);
		assertEquals("$8.50", title(activity));

		// Large is 12.00, and Mushrooms on half add 0.50 to make 12.50.
		pick(list, 1, "Large");
		assertFalse(ticked(list, 1, "Small"));
		assertTrue(ticked(list, 1, "Large"));
		assertEquals("$12.00", title(activity));
		topping(list, "Mushrooms", R.id.rBPizzaToppingOptionHalf2);
		assertEquals("$12.50", title(activity));

		addToCart(list);
		JSONObject item = orderItems().getJSONObject(0);
		assertEquals("112", item.getString("products_type_id"));
		assertEquals("Large", item.getString("products_type_name"));
		assertEquals("12.50", item.getString("product_total_price"));
		JSONArray selections = item.getJSONArray("selections");
		assertEquals(1, selections.length());
		// Pepperoni was set back to none, so Mushrooms is the only selection, stored at the half
		// price.
		assertSelection(selections.getJSONObject(0), "Toppings second half", "Mushrooms", 0.5);
	}

	@Test
	public void addToCartStoresTheItemGrowsTheTotalAndTheRestaurantCartShowsItWithTaxDiscountAndFee() throws Exception {
		MainActivity activity = launch();
		ListView dishes = openRestaurant(activity, 0);
		ListView list = openDish(activity, dishes, GARLIC_BREAD);
		pick(list, 2, "Salsa");
		pick(list, 3, "Cheese");
		// One Garlic bread is 4.50 + 0.75 Salsa + 1.00 Cheese = 6.25, and two make 12.50.
		setQuantity(activity, list, 2);
		((TextView) footer(list).findViewById(R.id.eTDishDetailFooterInstructions)).setText("Extra crispy");
		addToCart(list);

		assertTrue(content(activity) instanceof RestaurantDetailFragment);
		JSONObject item = orderItems().getJSONObject(0);
		assertEquals("311", item.getString("products_type_id"));
		assertEquals("Regular", item.getString("products_type_name"));
		assertEquals("Garlic bread", item.getString("name"));
		assertEquals("2", item.getString("products_quantity"));
		assertEquals("Extra crispy", item.getString("products_instruction"));
		// product_total_price is the price of one item, while the stored total counts the
		// quantity.
		assertEquals("6.25", item.getString("product_total_price"));
		JSONArray selections = item.getJSONArray("selections");
		assertEquals(2, selections.length());
		assertSelection(selections.getJSONObject(0), "Dip", "Salsa", 0.75);
		assertSelection(selections.getJSONObject(1), "Extras", "Cheese", 1.0);
		assertEquals(12.5, app().getDoubleParameter(PARAMETERS.DOUBLE_TOTAL_PRICE, 0), 1e-9);
		assertEquals(1L, app().getLongParameter(PARAMETERS.LONG_CURRENT_ORDER_RESTAURANT_ID, 0));
		// Same rates as the footer below (1.70 tax and 2.00 discount on 20.00): 12.50 + 1.06 −
		// 1.25 + 2.50 = 14.81, rounded from 14.8125.
		assertEquals("Cart $14.81", text(activity, R.id.bRestaurantDetailCart));

		addToCart(openDish(activity, dishes(activity), MARGHERITA));
		assertEquals(2, orderItems().length());
		assertEquals("Margherita", orderItems().getJSONObject(1).getString("name"));
		// One Margherita adds 9.00 to make 21.50, and 21.50 + 1.83 − 2.15 + 2.50 gives 23.68.
		assertEquals(21.5, app().getDoubleParameter(PARAMETERS.DOUBLE_TOTAL_PRICE, 0), 1e-9);
		assertEquals("Cart $23.68", text(activity, R.id.bRestaurantDetailCart));
	}

	@Test
	public void cartButtonWithNothingAddedShowsTheEmptyCartMessage() {
		MainActivity activity = launch();
		openRestaurant(activity, 0);
		assertEquals("Cart $0.00", text(activity, R.id.bRestaurantDetailCart));

		// With nothing added, the cart button shows a dialog in the restaurant fragment and does
		// not leave the screen.
		click(activity, R.id.bRestaurantDetailCart);
		CustomDialogFragment dialog = dialog(content(activity));
		assertEquals("Empty cart", dialogTitle(dialog));
		assertEquals("Your cart is empty. Add a dish first.", dialogText(dialog));
		assertTrue(content(activity) instanceof RestaurantDetailFragment);
	}

	@Test
	public void cartDeleteRecomputesFromQuantitiesAndBelowTheMinimumWarnsBeforeCheckout() throws Exception {
		MainActivity activity = launch();
		ListView dishes = openRestaurant(activity, 0);
		ListView list = openDish(activity, dishes, GARLIC_BREAD);
		// Garlic bread with the 0.50 Garlic dip is 5.00, times two is 10.00; a Small with whole
		// Pepperoni is 8.50 + 1.50 = 10.00.
		pick(list, 2, "Garlic");
		setQuantity(activity, list, 2);
		addToCart(list);
		list = openDish(activity, dishes(activity), BUILD_YOUR_PIZZA);
		topping(list, "Pepperoni", R.id.rBPizzaToppingOptionWhole);
		addToCart(list);

		click(activity, R.id.bRestaurantDetailCart);
		assertTrue(content(activity) instanceof ShoppingCartFragment);
		ListView cart = (ListView) view(activity, R.id.lVShoppingCart);
		View garlic = row(cart, 0);
		assertEquals("(2) Garlic bread", cartText(garlic, R.id.tVShoppingCartItemTitle));
		assertEquals("Dip: Garlic", cartText(garlic, R.id.tVShoppingCartItemSelection));
		assertEquals("$10.00", cartText(garlic, R.id.tVShoppingCartPrice));
		View pizza = row(cart, 1);
		assertEquals("Build your pizza", cartText(pizza, R.id.tVShoppingCartItemTitle));
		assertEquals("Small", cartText(pizza, R.id.tVShoppingCartProductTypeName));
		assertEquals("Toppings whole: Pepperoni", cartText(pizza, R.id.tVShoppingCartItemSelection));
		assertEquals("$10.00", cartText(pizza, R.id.tVShoppingCartPrice));
		// 20.00 + 1.70 tax − 2.00 discount + 2.50 delivery = 22.20.
		assertFooter(cart, "$1.70", "$2.00", "$2.50", "$22.20");

		View delete = pizza.findViewById(R.id.bShoppingCartItemDelete);
		// The delete button stays hidden until the row's checkbox is ticked.
		assertEquals(View.INVISIBLE, delete.getVisibility());
		pizza.findViewById(R.id.cBShoppingCartDelete).performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		idle();
		// The count is one item row plus the footer row.
		assertEquals(2, cart.getAdapter().getCount());
		// Rebuilt from the remaining 10.00: 10.00 + 0.85 − 1.00 + 2.50 = 12.35.
		assertFooter(cart, "$0.85", "$1.00", "$2.50", "$12.35");
		assertEquals(1, orderItems().length());
		assertEquals("Garlic bread", orderItems().getJSONObject(0).getString("name"));
		assertEquals(10.0, app().getDoubleParameter(PARAMETERS.DOUBLE_TOTAL_PRICE, 0), 1e-9);

		ShoppingCartFragment cartFragment = (ShoppingCartFragment) content(activity);
		// 10.00 is under the 15.00 minimum, so the button shows a warning first; pressing OK on it
		// still opens checkout.
		footer(cart).findViewById(R.id.bShoppingCart).performClick();
		idle();
		CustomDialogFragment dialog = dialog(cartFragment);
		assertEquals("Minimum order", dialogTitle(dialog));
		assertEquals("The minimum order for this restaurant is $15.00.", dialogText(dialog));
		assertTrue(content(activity) instanceof ShoppingCartFragment);
		dialog.getView().findViewById(R.id.bMessageDialogOK).performClick();
		idle();
		assertTrue(content(activity) instanceof CheckoutFragment);
		assertEquals("$12.35", text(activity, R.id.tVCheckoutTotal));
	}

	@Test
	public void checkoutAtTheMinimumOpensDirectly() {
		MainActivity activity = launch();
		ListView dishes = openRestaurant(activity, 1);
		ListView list = openDish(activity, dishes, MISO_SOUP);
		// Two of each dish in restaurant 1 bring the order up to that restaurant's minimum, so
		// checkout opens without the warning.
		setQuantity(activity, list, 2);
		addToCart(list);
		list = openDish(activity, dishes(activity), CALIFORNIA_ROLL);
		setQuantity(activity, list, 2);
		addToCart(list);
		click(activity, R.id.bRestaurantDetailCart);
		ShoppingCartFragment cartFragment = (ShoppingCartFragment) content(activity);

		footer((ListView) view(activity, R.id.lVShoppingCart)).findViewById(R.id.bShoppingCart).performClick();
		idle();
		assertNull(dialog(cartFragment));
		assertTrue(content(activity) instanceof CheckoutFragment);
		assertEquals("$21.40", text(activity, R.id.tVCheckoutTotal));
	}

	@Test
	public void underTurkishCaseRulesRadioOptionsOpenAndHalfToppingsArePriced() {
		useTurkishCaseRules();
		MainActivity activity = launch();
		ListView list = openDish(activity, openRestaurant(activity, 0), GARLIC_BREAD);
		pick(list, 2, "Salsa");
		assertTrue(ticked(list, 2, "Salsa"));
		activity.onBackPressed();
		idle();

		list = openDish(activity, dishes(activity), BUILD_YOUR_PIZZA);
		topping(list, "Pepperoni", R.id.rBPizzaToppingOptionHalf1);
		assertEquals("$9.25", title(activity));
	}

	private static ListView dishes(MainActivity activity) {
		return (ListView) view(activity, R.id.lVRestaurantDetailDishes);
	}

	private static ListView openDish(MainActivity activity, ListView dishes, int position) {
		tapRow(dishes, position);
		assertTrue(content(activity) instanceof DishDetailFragment);
		return (ListView) view(activity, R.id.lVDishDetailFragmentList);
	}

	/**
	 * Each option sits in a child of the row and carries either a tick title or a pizza-topping
	 * title; the first child whose title matches is returned, and no match throws AssertionError.
	 */
	private static View option(ListView list, int position, String name) {
		ViewGroup row = (ViewGroup) row(list, position);
		for (int i = 0; i < row.getChildCount(); i++) {
			TextView title = (TextView) row.getChildAt(i).findViewById(R.id.tVDishDetailItemTickTitle);
			if (title == null) {
				title = (TextView) row.getChildAt(i).findViewById(R.id.tVDishDetailItemPizzaToppingTitle);
			}
			if (title != null && title.getText().toString().equals(name)) {
				return row.getChildAt(i);
			}
		}
		throw new AssertionError("no option " + name);
	}

	private static void pick(ListView list, int position, String name) {
		option(list, position, name).performClick();
		idle();
	}

	private static boolean ticked(ListView list, int position, String name) {
		return option(list, position, name).findViewById(R.id.iVDishDetailItemTickTick).getVisibility() == View.VISIBLE;
	}

	private static String price(ListView list, int position, String name) {
		return ((TextView) option(list, position, name).findViewById(R.id.tVDishDetailItemTickPrice)).getText().toString();
	}

	/**
	 * The pizza toppings are in row 2; buttonId picks none, whole, first half or second half.
	 */
	private static void topping(ListView list, String name, int buttonId) {
		option(list, 2, name).findViewById(buttonId).performClick();
		idle();
	}

	private static void setQuantity(MainActivity activity, ListView list, int quantity) {
		footer(list).findViewById(R.id.tVDishDetailQuantityTitle).performClick();
		idle();
		View picker = activity.getSupportFragmentManager().findFragmentByTag(SpinnerDialogFragment.class.getSimpleName()).getView();
		// Starts from the default of 1 and makes quantity − 1 increments, so a quantity of 1 or
		// less only presses Set.
		for (int i = 1; i < quantity; i++) {
			picker.findViewById(R.id.np_increment).performClick();
		}
		picker.findViewById(R.id.bNumberPickerDialogSet).performClick();
		idle();
	}

	private static void addToCart(ListView list) {
		footer(list).findViewById(R.id.bDishDetailFooterAddToCar).performClick();
		idle();
	}

	private static JSONArray orderItems() {
		return app().getJSONArrayParameter(PARAMETERS.JA_ORDER_ITEMS);
	}

	private static void assertSelection(JSONObject selection, String label, String name, double price) throws Exception {
		assertEquals(label, selection.getString("addon_label"));
		assertEquals(name, selection.getString("name"));
		// The price is stored as a string, so it is parsed and compared within 1e-9.
		assertEquals(price, Double.parseDouble(selection.getString("price")), 1e-9);
	}

	private static String cartText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertFooter(ListView cart, String tax, String discount, String delivery, String total) {
		View footer = footer(cart);
		assertEquals(tax, cartText(footer, R.id.tVShoppingCartTax));
		assertEquals(discount, cartText(footer, R.id.tVShoppingCartDiscount));
		assertEquals(delivery, cartText(footer, R.id.tVShoppingCartDelivery));
		assertEquals(total, cartText(footer, R.id.tVShoppingCartTotal));
	}
}
