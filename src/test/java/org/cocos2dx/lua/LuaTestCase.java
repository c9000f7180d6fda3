/*
 * Base class for the Robolectric tests. It launches AppActivity from the manifest's launcher
 * intent or from a VIEW link, drains the main looper, and reads back what the Lua bridge,
 * AppsFlyer and others wrote to the log. Tests call idle() after any call whose answer is posted,
 * before reading.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as the app starts it and reads what reached Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTestCase {

	static Intent launcherIntent() {
		// Gives null if the package has no launcher activity in its manifest.
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.lua");
	}

	static AppActivity launch(Intent intent) {
		// setup() runs create, start and resume; idle then delivers anything those posted, such as
		// conversion data.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Launches with location granted, so that no permission screen is among the started activities. */
	static AppActivity launchGranted() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		return launch(launcherIntent());
	}

	static void idle() {
		// Runs every task queued on the main looper up to now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua bridge was handed: "id: value", "name: value", "retain id", "release id". */
	static List<String> lua() {
		return logs("Cocos2dxLuaJavaBridge");
	}

	/** The strings that a Lua function, by id or global name, was called with. */
	static List<String> luaCalls(Object function) {
		String prefix = function + ": ";
		// For function 3 the prefix is "3: ", so "3: abc" gives "abc" and "30: x" is not matched.
		return lua().stream().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length()))
				.collect(Collectors.toList());
	}

	/** The last conversion data that reached Lua's global JdataCallback. */
	static JSONObject conversionData() throws JSONException {
		// The most recent entry; this throws if no conversion data reached Lua.
		List<String> data = luaCalls(AppActivity.g_luaDataCallback);
		return new JSONObject(data.get(data.size() - 1));
	}

	static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
