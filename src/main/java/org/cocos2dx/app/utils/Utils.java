/*
 * Two small helpers that read system services: one says whether any network is active and
 * connected, the other turns the Wi-Fi IPv4 address into dotted text.
 */
package org.cocos2dx.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class Utils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A null active network means there is no connection and gives false instead of throwing.
		return network != null && network.isConnected();
	}

	/**
	 * The device's IPv4 address on Wi-Fi as dotted text. WifiInfo holds it with the first octet
	 * in the lowest byte.
	 */
	public static String getHostIpAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		// For ip 0x0302010A the octets come out as 10.1.2.3. With no Wi-Fi connection the value is
		// 0 and the text is 0.0.0.0. The & 0xFF drops the sign bits that >> copies in, so octets
		// above 127 still print in 0–255.
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}
}
