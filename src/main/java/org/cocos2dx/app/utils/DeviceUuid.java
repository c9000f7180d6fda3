/*
 * Gives each install one UUID. The constructor reads it from the private "device_id" preferences
 * file, creating and saving a random one on first use, and publishes it through a static field
 * that getUuid reads.
 */
package org.cocos2dx.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The install's id: a random UUID made the first time and kept in the app's SharedPreferences.
 */
public class DeviceUuid {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	/**
	 * Static and set only by the constructor, so getUuid returns null until a DeviceUuid has been
	 * built in this process.
	 */
	private static UUID uuid;

	public DeviceUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply writes to disk in the background, but the in-memory preferences change at
			// once, so a later read in this process sees the id.
			prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
		}
		uuid = UUID.fromString(id);
	}

	public static UUID getUuid() {
		return uuid;
	}
}
