// Stand-in for the AppsFlyer SDK, which reports to AppsFlyer's servers: nothing leaves the
// device. The install's conversion data is worked out from the link that opened the activity,
// and what the app hands in is logged under the tag "AppsFlyer".
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	private AppsFlyerConversionListener conversionListener;
	private String oneLinkId;

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
		Log.d(TAG, "init " + devKey);
		conversionListener = listener;
	}

	/** Posts the conversion data: "Non-organic" with the link's query parameters, else "Organic". */
	public void start(Context context) {
		final Map<String, Object> data = new HashMap<>();
		Uri link = context instanceof Activity && ((Activity) context).getIntent() != null
				? ((Activity) context).getIntent().getData() : null;
		if (link == null) {
			data.put("af_status", "Organic");
		} else {
			data.put("af_status", "Non-organic");
			for (String name : link.getQueryParameterNames()) {
				data.put(name, link.getQueryParameter(name));
			}
		}
		// Here conversion data comes from the launching link's query, not from AppsFlyer's servers
		// as in the SDK.
		new Handler(Looper.getMainLooper()).post(() -> conversionListener.onConversionDataSuccess(data));
	}

	/**
	 * Empty here, so unlike the SDK no debug logging is turned on.
	 */
	public void setDebugLog(boolean enabled) {
	}

	public String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).apply();
		}
		return uid;
	}

	public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.d(TAG, "logEvent " + eventName + " " + eventValues);
	}

	public void setAppInviteOneLink(String oneLinkId) {
		this.oneLinkId = oneLinkId;
	}

	public String getOneLinkId() {
		return oneLinkId;
	}
}
