/*
 * Robolectric tests of the drawer navigation on the main screen. Each test launches MainActivity
 * through the AppDriver helpers, acts on it, then checks which fragment fills the content area and
 * which title is shown. The home button should toggle the drawer: the title reads "FenvoRix" while
 * the drawer is open and goes back to the screen's title when it closes. The title must also
 * survive the activity being recreated.
 */
package com.fenvorix.app;

import static com.fenvorix.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenvorix.app.drawer.ContactFragment;
import com.fenvorix.app.drawer.WebFragment;
import com.fenvorix.app.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsHomeWithTheDrawerTitlesAndTheHomeButtonTogglesTheDrawer() {
		MainActivity activity = launch();
		assertTrue(content(activity) instanceof HomeFragment);
		assertEquals("Home", title(activity));
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// Four entries are expected, and the next test taps rows 1 to 3 as Contact, About and
		// Help. Adding or moving an entry shifts those indexes.
		assertEquals(4, drawer.getAdapter().getCount());
		assertEquals("About", drawer.getAdapter().getItem(2));

		home(activity);
		assertTrue(drawerOpen(activity));
		assertEquals("FenvoRix", title(activity));
		home(activity);
		assertFalse(drawerOpen(activity));
		assertEquals("Home", title(activity));
	}

	@Test
	public void drawerItemsShowContactAboutAndHelp() {
		MainActivity activity = launch();
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);

		tapRow(drawer, 1);
		assertTrue(content(activity) instanceof ContactFragment);
		assertEquals("Contact", title(activity));
		assertEquals(activity.getString(R.string.contact_long_text), text(activity, R.id.tVContactText));
		assertEquals("2175550100", text(activity, R.id.tVContactPhone));
		Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:2175550100"));
		installHandlerFor(dial);
		click(activity, R.id.tVContactPhone);
		// getNextStartedActivity takes the intent off Robolectric's queue of started activities,
		// so a later call returns the next one, or null when none is left.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, started.getAction());
		assertEquals("tel:2175550100", started.getDataString());

		tapRow(drawer, 2);
		assertTrue(content(activity) instanceof WebFragment);
		assertEquals("About", title(activity));
		// The fragment's root view is cast to WebView, so this throws ClassCastException if the
		// web screen ever wraps its WebView in a layout.
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) content(activity).getView()).getLastLoadedUrl());

		tapRow(drawer, 3);
		// Help gets no instanceof check, but the cast on the next line still requires its content
		// view to be a WebView.
		assertEquals("Help", title(activity));
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) content(activity).getView()).getLastLoadedUrl());
	}

	@Test
	public void aRecreatedActivityShowsItsScreensTitleWhenTheDrawerCloses() {
		ActivityController<MainActivity> controller = launchController();
		tapRow((ListView) controller.get().findViewById(R.id.left_drawer), 1);
		// recreate() destroys the activity and builds a new one, so the instance is taken from the
		// controller again; the old reference points at the destroyed activity.
		MainActivity activity = controller.recreate().get();
		idle();
		assertTrue(content(activity) instanceof ContactFragment);

		home(activity);
		assertTrue(drawerOpen(activity));
		home(activity);
		assertFalse(drawerOpen(activity));
		// The title is expected to be Contact after recreation, not Home, and closing the drawer
		// is what applies it, as in the first test.
		assertEquals("Contact", title(activity));
	}
}
