/*
 * Tests AppActivity's AppsFlyer bridge under Robolectric. Each test launches through LuaTestCase.
 * The AppsFlyer classes on the test classpath turn the launch link's query into conversion data
 * and post it to the main looper, so idle() must run before that data is read. Results are read
 * back from what the Lua bridge and the AppsFlyer log recorded.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Conversion data, invite links and events. */
public class AppsFlyerTest extends LuaTestCase {

	@Test
	public void nonOrganicLinkGivesDelayLinkSubAndReferrer() throws Exception {
		// Conversion data gets af_status Non-organic plus every query parameter; from these the
		// delay link becomes "1" with sub "7", and 42 becomes the referrer customer id.
		launch(view("https://app.onelink.me/LIEj?pid=af_app_invites&deep_link_sub1=7&af_referrer_customer_id=42"));
		assertEquals("Non-organic", conversionData().getString("af_status"));
		assertEquals("{\"af_delaylink\":\"1\",\"af_delaylinkSub\":\"7\"}", AppActivity.getAFDelayLinkSync());

		// Each call takes a Lua function id; the answer appears as an "id: value" line. For id 5
		// it is bracketed by retain and release.
		AppActivity.getAFCustomerId(5);
		AppActivity.getAFDelayLink(6);
		AppActivity.getAppsflyerId(7);
		AppActivity.getAppOnlyKey(8);
		// containsAll ignores order and extra lines, so only that each line is present is checked.
		assertTrue(lua().containsAll(Arrays.asList("retain 5", "5: 42", "release 5",
				"6: {\"af_delaylink\":\"1\",\"af_delaylinkSub\":\"7\"}", "7: " + AppActivity.getAppsflyerIdSync(),
				"8: YOUR_APPSFLYER_DEV_KEY")));
	}

	@Test
	public void delayLinkIsMinusOneUntilOrganicDataArrives() throws Exception {
		// As in a new process, before any conversion data.
		AppActivity.af_delaylink = "-1";
		AppActivity.af_delaylinkSub = "0";
		// Only created, not started, so no conversion data has been posted yet and the defaults
		// still show.
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launcherIntent()).create();
		assertEquals("{\"af_delaylink\":\"-1\",\"af_delaylinkSub\":\"0\"}", AppActivity.getAFDelayLinkSync());

		controller.start().resume();
		// Runs the posted conversion callback; a launch without a link gives Organic, and the
		// delay link moves from "-1" to "0".
		idle();
		assertEquals("Organic", conversionData().getString("af_status"));
		assertEquals("{\"af_delaylink\":\"0\",\"af_delaylinkSub\":\"0\"}", AppActivity.getAFDelayLinkSync());
	}

	@Test
	public void inviteLinkCarriesCustomerIdChannelAndSetOneLinkId() {
		launch(launcherIntent());
		// With "Ab12" the link's path uses that id. After "" the second link falls back to "LIEj",
		// as the assertions show, and the space in "42 7" is encoded as %20.
		AppActivity.setAFShareLinkId("Ab12");
		AppActivity.getAFShareLink("42 7", 3);
		AppActivity.setAFShareLinkId("");
		AppActivity.getAFShareLink("43", 4);
		// Both links are posted to the main looper and only reach Lua once it is idled.
		idle();
		assertEquals(Arrays.asList("https://app.onelink.me/Ab12?pid=af_app_invites&c=invite&af_referrer_customer_id=42%207&deep_link_sub1=1"),
				luaCalls(3));
		assertEquals(Arrays.asList("https://app.onelink.me/LIEj?pid=af_app_invites&c=invite&af_referrer_customer_id=43&deep_link_sub1=1"),
				luaCalls(4));
	}

	@Test
	public void inviteLinkWithoutNetworkGivesEmpty() {
		AppActivity activity = launch(launcherIntent());
		// With no active network the link generator reports an error, and Lua gets an empty
		// string; the callback is still released.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AppActivity.getAFShareLink("42", 3);
		idle();
		assertEquals(Arrays.asList(""), luaCalls(3));
		assertTrue(lua().contains("release 3"));
	}

	@Test
	public void eventValuesArriveAsMapsAndListsAndBadJsonSendsNothing() {
		launch(launcherIntent());
		// Nested JSON arrives as maps and lists, which print as {item={ids=[1, {n=2}]}}. An empty
		// string gives an empty map.
		AppActivity.sendAFEvent("buy", "{\"item\":{\"ids\":[1,{\"n\":2}]}}");
		AppActivity.sendAFEvent("empty", "");
		AppActivity.sendAFEvent("bad", "{oops");
		List<String> events = logs("AppsFlyer");
		assertTrue(events.containsAll(Arrays.asList("logEvent buy {item={ids=[1, {n=2}]}}", "logEvent empty {}")));
		// Unparsable JSON logs no event at all, instead of logging an empty one.
		assertFalse(events.stream().anyMatch(line -> line.startsWith("logEvent bad")));
	}
}
