/*
 * Stores each new Firebase Cloud Messaging token in a static JSON object under "FCMToken",
 * replacing the previous one, where other code can read it.
 */
package org.cocos2dx.lua;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	public static JSONObject TokenJson = new JSONObject();

	@Override
	public void onNewToken(String token) {
		try {
			TokenJson.put("FCMToken", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
