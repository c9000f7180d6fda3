// Stand-in for Google Analytics for Firebase, a server's client that is not rebuilt: each event
// is logged under the tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

	private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void logEvent(String name, Bundle params) {
		Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
	}
}
