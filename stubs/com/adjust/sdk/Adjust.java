// Stand-in for the Adjust SDK, which reports to Adjust's servers: nothing leaves the device.
// The attribution is an organic install's; what the app hands in is logged under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

import java.util.UUID;

public class Adjust {

	private static final String TAG = "Adjust";
	private static AdjustAttribution attribution;

	public static void onResume() {
		Log.d(TAG, "onResume");
		if (attribution == null) {
			attribution = new AdjustAttribution();
			attribution.trackerName = "Organic";
			attribution.network = "Organic";
			attribution.adid = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static AdjustAttribution getAttribution() {
		return attribution;
	}

	/**
	 * Only logs here; the Adjust SDK would send the event to Adjust's servers.
	 */
	public static void trackEvent(AdjustEvent event) {
		if (event.token == null) {
			Log.e(TAG, "event refused: no token");
			return;
		}
		Log.d(TAG, "trackEvent " + event.token + " " + event.revenue + " " + event.currency);
	}
}
