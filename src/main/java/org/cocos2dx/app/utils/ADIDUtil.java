/*
 * Keeps one process-wide JSON object that getADID fills with the advertising id, so other code can
 * later read the last id without calling Google Play services again.
 */
package org.cocos2dx.app.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

public class ADIDUtil {

	/**
	 * Public and reassignable; a caller may replace it with a fresh object to forget an earlier
	 * id.
	 */
	public static JSONObject ADIDJson = new JSONObject();

	/**
	 * Reads the advertising id from Google Play services and keeps it under "ADID". It blocks,
	 * so it must run off the main thread.
	 */
	public static String getADID(Context context) throws Exception {
		// A failure here propagates before the put, so ADIDJson keeps its earlier value.
		String adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		ADIDJson.put("ADID", adid);
		return adid;
	}
}
