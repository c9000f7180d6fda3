/*
 * Tests the push token, Adjust attribution and events, and Firebase Analytics and Crashlytics
 * reports. Each test launches first, then calls AppActivity's static bridge methods and reads the
 * result from Lua calls or from the log tags these services write.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Push token, Adjust attribution and events, Firebase reports. */
public class ReportsTest extends LuaTestCase {

	@Test
	public void pushTokenComesFromFirebaseThenFromCacheAndBecomesDeviceToken() {
		launch(launcherIntent());
		AppActivity.getGloryFCMToken(3);
		idle();
		// The token is taken from Firebase's completed task, after idle has let it finish.
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		assertEquals(Arrays.asList(token), luaCalls(3));
		assertEquals(token, AppActivity.getGloryDeviceToken());

		// Puts "cached-token" in MyFirebaseMessagingService's static JSON; the next request
		// answers with it instead of Firebase's token.
		Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("cached-token");
		AppActivity.getGloryFCMToken(4);
		idle();
		assertEquals(Arrays.asList("cached-token"), luaCalls(4));
		assertEquals("cached-token", AppActivity.getGloryDeviceToken());
	}

	@Test
	public void adjustAttributionLeavesOutNullsAndEventsGoByIndex() throws Exception {
		launch(launcherIntent());
		// Attribution is ready after launch, because onResume creates it.
		JSONObject attribution = new JSONObject(AppActivity.getGloryAttribution());
		assertEquals("Organic", attribution.getString("trackerName"));
		// 32 characters: a UUID without its four dashes.
		assertEquals(32, attribution.getString("adid").length());
		// Null attribution fields are left out of the JSON rather than written as null.
		assertFalse(attribution.has("campaign"));

		// Index 8 gives token mt3vcl with revenue 99.5 in INR. Index 1 with "" gives no revenue
		// (null null). Index 15 yields no token, which Adjust refuses.
		AppActivity.uploadGloryEvent(8, "99.5");
		AppActivity.uploadGloryEvent(1, "");
		AppActivity.uploadGloryEvent(15, "");
		assertTrue(logs("Adjust").containsAll(Arrays.asList("trackEvent mt3vcl 99.5 INR", "trackEvent 7z4hxw null null",
				"event refused: no token")));
	}

	@Test
	public void crashAndAnalyticsReportsReachFirebase() {
		launch(launcherIntent());
		AppActivity.firebaseReportGlory("lobby");
		AppActivity.reportFirebaseLog("socket closed");
		AppActivity.setGloryNDKBreadcrumb("enter shop");
		AppActivity.setGloryNDKUserIdentifier("user-7");
		// Name and message are joined into one exception message: "LuaError: nil value".
		AppActivity.sendGloryNDKException("LuaError", "nil value");
		assertEquals(Arrays.asList("logEvent lobby null"), logs("FirebaseAnalytics"));
		assertEquals(Arrays.asList("log socket closed", "log enter shop", "setUserId user-7",
				"recordException java.lang.Exception: LuaError: nil value"), logs("FirebaseCrashlytics"));
	}
}
