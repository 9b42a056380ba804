/*
 * Reads the activity's display height in pixels from its resources' display metrics on each call.
 */
package com.pritador.android.util.selecttime;

import android.app.Activity;

/** The activity's screen size in pixels. */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
