package com.linecorp.trident.android;

import android.app.Activity;

/**
 * What the game hands its Java side once when it starts.
 */
public class TridentNative {

	private static Activity sActivity;

	public static void setActivity(Activity activity) {
		sActivity = activity;
	}

	/** The game's activity. */
	public static Activity activity() {
		return sActivity;
	}
}
