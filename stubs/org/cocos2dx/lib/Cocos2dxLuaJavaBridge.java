// Stand-in for the cocos2d-x Lua-Java bridge: no Lua VM runs here, so each call is logged
// under the tag "Cocos2dxLuaJavaBridge" with its function id or name and its string.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	/**
	 * Always returns 0, where the native bridge returns the Lua function's result.
	 */
	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d(TAG, luaFunctionId + ": " + value);
		return 0;
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.d(TAG, luaFunctionName + ": " + value);
		return 0;
	}

	public static int retainLuaFunction(int luaFunctionId) {
		Log.d(TAG, "retain " + luaFunctionId);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.d(TAG, "release " + luaFunctionId);
		return 0;
	}
}
