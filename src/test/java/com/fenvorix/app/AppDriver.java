/*
 * Test helpers that launch MainActivity under Robolectric with StubServer running, then read and
 * drive its screens by view id: the fragment in the content frame, the action bar title, list
 * rows, the drawer and the dialogs. Work posted to the main looper runs only when idle() is
 * called, so every action that posts work is followed by idle(). waitFor adds real sleeps for
 * replies that come back from network threads. The helpers build on each other: openRestaurant
 * calls search, which uses setText, click and waitFor, and every screen read goes through
 * content(activity).
 */
package com.fenvorix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorix.app.home.search.SearchResultsFragment;
import com.fenvorix.app.restaurant.RestaurantDetailFragment;
import com.fenvorix.app.util.CustomDialogFragment;
import com.fenvorix.app.util.FullProgressDialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives MainActivity as a user would, against the stand-in server.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static MainActivity launch() {
		return launchController().get();
	}

	/** Starts the server and MainActivity; the controller can recreate the activity. */
	public static ActivityController<MainActivity> launchController() {
		// The server is started before setup() because setup runs create, start and resume, and
		// any request made during them needs it listening.
		StubServer.start();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work that setup posted to the paused main looper, so the first screen is in
		// place when this returns.
		idle();
		return controller;
	}

	public static NavigationDrawerTemplateApp app() {
		return (NavigationDrawerTemplateApp) RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the network threads run until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// The 10000 ms budget is wall-clock time, because replies come from real threads while the
		// main looper only moves when it is idled.
		long deadline = System.currentTimeMillis() + 10000;
		idle();
		// Each pass sleeps 10 ms to give those threads time, then idles so that callbacks they
		// posted run before the condition is checked again.
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		// Checks once more after the loop, so a condition that became true on the last pass still
		// passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static String title(MainActivity activity) {
		return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.mytext)).getText().toString();
	}

	public static View view(MainActivity activity, int id) {
		// Looks inside whatever fragment currently fills the content frame, so the id must belong
		// to the current screen; with an empty frame the getView call throws.
		return content(activity).getView().findViewById(id);
	}

	public static String text(MainActivity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	public static void setText(MainActivity activity, int id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	public static void click(MainActivity activity, int id) {
		view(activity, id).performClick();
		idle();
	}

	/** The home button of the action bar. */
	public static void home(MainActivity activity) {
		// Calls onOptionsItemSelected directly with a menu item carrying android.R.id.home, just
		// as a tap on the up button would.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settleDrawer(activity);
	}

	/** Runs the drawer's frames until it stops moving, as drawing would. */
	public static void settleDrawer(MainActivity activity) {
		DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// 100 frames of 16 ms move the looper clock on by 1.6 s, and each computeScroll call steps
		// the drawer's slide once.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawerLayout.computeScroll();
		}
	}

	public static boolean drawerOpen(MainActivity activity) {
		return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(activity.findViewById(R.id.drawer_menu));
	}

	/** Lets the intent's action be answered, as an installed app would. */
	public static void installHandlerFor(Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "handler";
		info.activityInfo.name = "Handler";
		// Once the ResolveInfo is registered with the shadow package manager, queries for this
		// intent find one matching activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	/** The row view the list's adapter makes for the position, header rows included. */
	public static View row(ListView list, int position) {
		// Passing null as the convert view makes the adapter build a new row, so the result is not
		// the view on screen but shows the adapter's data at this moment.
		return list.getAdapter().getView(position, null, list);
	}

	/** The list's last row: the footer where the list has one. */
	public static View footer(ListView list) {
		// With an empty adapter the position would be -1.
		return row(list, list.getAdapter().getCount() - 1);
	}

	public static void tapRow(ListView list, int position) {
		// Fires the list's item-click listener with a freshly built row, the position and the
		// adapter's id for that position.
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		idle();
	}

	/** The loading dialog MainActivity shows during a call, or null. */
	public static Fragment loading(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentByTag(FullProgressDialogFragment.class.getSimpleName());
	}

	/** The message dialog the fragment shows, or null. */
	public static CustomDialogFragment dialog(Fragment fragment) {
		// Message dialogs are looked up in the fragment's child manager, while loading() searches
		// the activity's manager.
		return (CustomDialogFragment) fragment.getChildFragmentManager().findFragmentByTag(CustomDialogFragment.class.getSimpleName());
	}

	/** The title a message dialog shows. */
	public static String dialogTitle(DialogFragment dialog) {
		return ((TextView) dialog.getView().findViewById(R.id.tVMessageDialogTitle)).getText().toString();
	}

	/** Turkish case rules (I and i are not a pair) with US number and date formats. */
	public static void useTurkishCaseRules() {
		Locale.setDefault(new Locale("tr", "TR"));
		// Order matters: the one-argument setDefault also resets the format category, so the US
		// format has to be set after it.
		Locale.setDefault(Locale.Category.FORMAT, Locale.US);
	}

	/** The text a message dialog shows. */
	public static String dialogText(CustomDialogFragment dialog) {
		return ((TextView) dialog.getContentView()).getText().toString();
	}

	/** Searches from Home and waits for the results. */
	public static ListView search(MainActivity activity, String address, String unit, String zip) {
		setText(activity, R.id.eTHomeAddress, address);
		setText(activity, R.id.eTHomeUnit, unit);
		setText(activity, R.id.eTHomeZip, zip);
		click(activity, R.id.bHomeSearch);
		// Waits on the fragment type, because the results screen appears only after the server has
		// answered.
		waitFor(() -> content(activity) instanceof SearchResultsFragment);
		return (ListView) view(activity, R.id.lVSearchResultsList);
	}

	/** Searches, taps the restaurant at the position of the results and waits for its menu. */
	public static ListView openRestaurant(MainActivity activity, int position) {
		// The fixed address, unit and zip are the ones CheckoutTest expects to find filled in on
		// the checkout form later.
		tapRow(search(activity, "1 Main St", "4B", "62701"), position);
		waitFor(() -> content(activity) instanceof RestaurantDetailFragment);
		return (ListView) view(activity, R.id.lVRestaurantDetailDishes);
	}
}
