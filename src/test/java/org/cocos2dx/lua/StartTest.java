/*
 * Checks what a plain launch sets up: the screen stays on, an immersive full-screen landscape
 * window, the open_app event, and Organic conversion data carrying the AppsFlyer id.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends LuaTestCase {

	@Test
	public void launcherStartsFullscreenLandscapeAndReportsOrganicInstall() throws Exception {
		AppActivity activity = launch(launcherIntent());

		// Checks only the keep-screen-on bit among the window flags.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// Masking with the three flags lets other visibility bits be set without failing the test.
		assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue(logs("AppsFlyer").contains("logEvent open_app {}"));

		JSONObject conversion = conversionData();
		assertEquals("Organic", conversion.getString("af_status"));
		// The afid in the conversion data is the same persisted AppsFlyer id that the sync getter
		// returns.
		assertEquals(AppActivity.getAppsflyerIdSync(), conversion.getString("afid"));
		assertTrue(conversion.getString("afid").length() > 0);
	}
}
