package com.fenvorix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Drives MainActivity as a user would, against the stand-in server.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static MainActivity launch() {
		StubServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the network threads run until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static String title(MainActivity activity) {
		return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.mytext)).getText().toString();
	}

	public static void setText(MainActivity activity, int id, String text) {
		((TextView) content(activity).getView().findViewById(id)).setText(text);
	}

	public static void click(MainActivity activity, int id) {
		content(activity).getView().findViewById(id).performClick();
		idle();
	}

	/** Taps the list's row at the position, header rows included. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle();
	}

	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
