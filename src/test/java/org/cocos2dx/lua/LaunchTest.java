/*
 * Tests what AppActivity reads at launch: the JSON carried by a link, device facts that survive a
 * relaunch, cell identity once location is granted, and the advertising id read in the background.
 * Launches go through LuaTestCase; static AppActivity getters are read afterwards.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.InetAddress;
import java.util.UUID;

import org.cocos2dx.app.utils.ADIDUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the app reads at launch: link data, device facts, cell info, advertising id. */
public class LaunchTest extends LuaTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void linkJsonIsHandedOnceAndLinkWithoutJsonGivesEmpty() {
		// setup() runs the activity through create, start and resume; the json parameter is
		// URL-decoded to {"room":7}.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class,
				view("https://app.onelink.me/LIEj?json=%7B%22room%22%3A7%7D")).setup();
		assertEquals("{\"room\":7}", AppActivity.getGloryLaunchData());
		// The launch data is handed out once; a second read gives an empty string.
		assertEquals("", AppActivity.getGloryLaunchData());

		// Paused first, since an activity is paused before it receives onNewIntent. A json value
		// that is not an object, "8", is passed through as text.
		controller.pause().newIntent(view("https://app.onelink.me/LIEj?json=8")).resume();
		assertEquals("8", AppActivity.getGloryLaunchData());
		// A link without a json parameter gives an empty string.
		controller.pause().newIntent(view("https://app.onelink.me/LIEj?pid=x")).resume();
		assertEquals("", AppActivity.getGloryLaunchData());
	}

	@Test
	public void deviceFactsAndSameUuidAfterRelaunch() throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 1, 2, 3}));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		// The first activity finishes; the second reads the UUID that the first saved to
		// preferences, so both give the same value.
		launch(launcherIntent()).finish();
		String uuid = AppActivity.getGloryUUID();
		launch(launcherIntent());

		assertEquals(uuid, AppActivity.getGloryUUID());
		// Parsing and printing give the same text only for a UUID in canonical form.
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertEquals(Build.MODEL, AppActivity.getGlorySystemModel());
		assertEquals(Build.BRAND, AppActivity.getGloryDeviceBrand());
		assertEquals("10.1.2.3", AppActivity.getGloryHostAddress());
	}

	@Test
	public void cellInfoIsReadAtStartOnceLocationIsGranted() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator string is MCC followed by MNC, so "40445" splits into 404 and 45.
		shadowOf(telephony).setNetworkOperator("40445");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(1234, 5678);
		shadowOf(telephony).setCellLocation(cell);
		// A device throws SecurityException when the cell location is read before the grant.
		AppActivity activity = launch(launcherIntent());
		// Without the grant, the launch asks for fine location and cell info stays at zero.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// new int[4] is all zeros, so none of the four values was read.
		assertArrayEquals(new int[4], cellInfo());

		// A CDMA location is not a GSM one, so even with the grant no LAC or CID is read.
		shadowOf(telephony).setCellLocation(new CdmaCellLocation());
		launchGranted();
		assertArrayEquals(new int[4], cellInfo());

		shadowOf(telephony).setCellLocation(cell);
		launchGranted();
		// With the grant and a GSM cell, all four values come from the operator string and the
		// cell.
		assertArrayEquals(new int[] {404, 45, 1234, 5678}, cellInfo());
	}

	/**
	 * Kept in MCC, MNC, LAC, CID order to match the expected arrays.
	 */
	private static int[] cellInfo() {
		return new int[] {AppActivity.getGloryMCC(), AppActivity.getGloryMNC(), AppActivity.getGloryLAC(), AppActivity.getGloryCID()};
	}

	@Test
	public void advertisingIdIsEmptyUntilReadThenGoesToLuaAsGaid() throws Exception {
		// Clears any id left in the static object by an earlier test, so the getter starts from
		// empty.
		ADIDUtil.ADIDJson = new JSONObject();
		assertEquals("", AppActivity.getGloryADID());

		AppActivity activity = launch(launcherIntent());
		String adid = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		// The id is read off the main thread. This polls up to 200 × 10 ms, about 2 s, until both
		// the getter and m_gaid show it.
		for (int i = 0; i < 200 && !(adid.equals(AppActivity.getGloryADID()) && adid.equals(AppActivity.m_gaid)); i++) {
			Thread.sleep(10);
		}
		assertEquals(adid, AppActivity.getGloryADID());
		// AppsFlyer's conversion data comes again after the id is read.
		AppsFlyerLib.getInstance().start(activity);
		idle();
		// The conversion data posted after the id was read carries it as gaid.
		assertEquals(adid, conversionData().getString("gaid"));
	}
}
