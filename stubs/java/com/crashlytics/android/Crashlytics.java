// Stand-in for the Crashlytics crash reporting library, which is a service and is not served
// here: start does nothing, so crashes are not reported anywhere.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
