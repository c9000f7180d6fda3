/*
 * Runs one launch through the LuaTestCase helpers and writes the launch data, then the log lines
 * of three tags in the order they were logged, to standard output instead of asserting on them.
 */
package org.cocos2dx.lua;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app (not part of the test run): mvn -q test -Dtest=StartExample [-Dlink=https://...]
 * launches AppActivity from the manifest's launcher intent, or from a VIEW intent with the link,
 * and prints what reached the Lua bridge and the SDK stand-ins.
 */
public class StartExample extends LuaTestCase {

	@Test
	public void start() {
		String link = System.getProperty("link");
		// Without a link property the manifest's launcher intent is used.
		launch(link == null ? launcherIntent() : view(link));
		System.out.println("launch data: " + AppActivity.getGloryLaunchData());
		List<String> tags = Arrays.asList("Cocos2dxLuaJavaBridge", "AppsFlyer", "Adjust");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Lines of any other tag are skipped.
			if (tags.contains(item.tag)) {
				System.out.println(item.tag + "  " + item.msg);
			}
		}
	}
}
