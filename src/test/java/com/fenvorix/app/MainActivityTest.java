package com.fenvorix.app;

import static com.fenvorix.app.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenvorix.app.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsHomeUnderTheActionBarWithTheDrawerTitles() {
		MainActivity activity = launch();
		assertTrue(content(activity) instanceof HomeFragment);
		assertEquals("Home", title(activity));
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		assertEquals(4, drawer.getAdapter().getCount());
		assertEquals("Contact", drawer.getAdapter().getItem(1));
	}
}
