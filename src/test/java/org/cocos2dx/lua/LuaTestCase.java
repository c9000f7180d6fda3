package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as the app starts it and reads what reached Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTestCase {

	static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("org.cocos2dx.lua");
	}

	static AppActivity launch(Intent intent) {
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the Lua bridge was handed: "id: value", "name: value", "retain id", "release id". */
	static List<String> lua() {
		return logs("Cocos2dxLuaJavaBridge");
	}

	static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
