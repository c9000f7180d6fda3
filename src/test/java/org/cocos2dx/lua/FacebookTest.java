/*
 * Tests the Facebook login bridge. A login call starts a login screen for a result, and
 * loginScreenAnswers plays that screen's answer. The callback id then receives a JSON status and,
 * on success, the profile. Each test first logs out, so a live token does not skip the screen.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Facebook login, logout and deleting the authorization. */
public class FacebookTest extends LuaTestCase {

	/**
	 * The picture URL is nested under picture.data.url and reaches Lua flattened as
	 * profilePictureUri.
	 */
	private static final String PROFILE =
			"{\"id\":\"10\",\"name\":\"Ann\",\"gender\":\"female\",\"picture\":{\"data\":{\"url\":\"https://pic/10\"}}}";

	private AppActivity activity;

	@Before
	public void start() {
		// Without this, a token left by an earlier login would answer at once, and no screen would
		// start.
		LoginManager.getInstance().logOut();
		activity = launchGranted();
	}

	/**
	 * Needs a login to have started a screen; otherwise getNextStartedActivityForResult gives null
	 * and this throws. expiresIn is in seconds, and 0 makes the token already expired.
	 */
	private void loginScreenAnswers(int resultCode, long expiresIn) {
		Intent data = new Intent().putExtra("access_token", "token").putExtra("expires_in", expiresIn).putExtra("profile", PROFILE);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
		idle();
	}

	@Test
	public void loginSendsProfileThenLiveTokenSkipsScreenAndLogoutEndsAuthorization() throws Exception {
		AppActivity.FacebookLoginGlory(3);
		loginScreenAnswers(Activity.RESULT_OK, 3600);
		// Exactly one call, so a single answer cannot reach the callback twice.
		assertEquals(1, luaCalls(3).size());
		JSONObject user = new JSONObject(luaCalls(3).get(0));
		assertEquals("success", user.getString("status"));
		assertEquals("10", user.getString("id"));
		assertEquals("Ann", user.getString("name"));
		assertEquals("female", user.getString("gender"));
		assertEquals("https://pic/10", user.getString("profilePictureUri"));
		// Argument 0 is the one these tests use for the Facebook authorization.
		assertTrue(AppActivity.isGloryAuthorized(0));

		AppActivity.FacebookLoginGlory(4);
		idle();
		// The live token from the first login answers without starting a second screen.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertEquals("success", new JSONObject(luaCalls(4).get(0)).getString("status"));

		AppActivity.FacebookLogoutGlory();
		assertFalse(AppActivity.isGloryAuthorized(0));
	}

	@Test
	public void cancelErrorAndExpiredTokenEachReachCallbackOnce() {
		AppActivity.FacebookLoginGlory(5);
		loginScreenAnswers(Activity.RESULT_CANCELED, 3600);
		AppActivity.FacebookLoginGlory(6);
		loginScreenAnswers(Activity.RESULT_FIRST_USER, 3600);
		AppActivity.FacebookLoginGlory(7);
		// The result is OK, but the token has already expired, so the callback gets failure
		// instead of success.
		loginScreenAnswers(Activity.RESULT_OK, 0);
		assertEquals(Arrays.asList("{\"status\":\"cancel\"}"), luaCalls(5));
		assertEquals(Arrays.asList("{\"status\":\"error\"}"), luaCalls(6));
		assertEquals(Arrays.asList("{\"status\":\"failure\"}"), luaCalls(7));
		assertFalse(AppActivity.isGloryAuthorized(0));
	}

	@Test
	public void deletingFacebookAuthorizationLogsOutAndSaysSo() {
		AppActivity.FacebookLoginGlory(3);
		loginScreenAnswers(Activity.RESULT_OK, 3600);
		// Lua callback 8 gets "success" after the deletion and is then released.
		AppActivity.deleteGloryThirdPartyAuthorization(0, 8);
		idle();
		assertFalse(AppActivity.isGloryAuthorized(0));
		assertEquals(Arrays.asList("success"), luaCalls(8));
		assertTrue(lua().contains("release 8"));
	}
}
