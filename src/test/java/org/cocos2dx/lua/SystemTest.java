/*
 * Tests bridge calls that use the device's own services. Each test starts from a granted launch,
 * so the first started activity is one the call made. Installed packages come from the shadow
 * package manager, and failures reach Lua's toast function.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;

/** The device's own services: vibrator, gallery, browser, clipboard, orientation, other apps. */
public class SystemTest extends LuaTestCase {

	private AppActivity activity;
	private ShadowActivity shadow;

	@Before
	public void start() {
		// Without the grant, the permission request would be the first started activity and break
		// getNextStartedActivity checks.
		activity = launchGranted();
		shadow = shadowOf(activity);
	}

	/**
	 * Registers a package with the shadow package manager so that installation checks and
	 * package-targeted intents find it.
	 */
	private static void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	@Test
	public void vibratesForSecondsTimesThousand() {
		// The time is in seconds and is multiplied by 1000, so 0.5 becomes 500 ms.
		AppActivity.makeGloryPhoneVibrate(0.5f);
		assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/** Robolectric's legacy graphics decode no file descriptor: read the file as a stream. */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
	public static class FileImageDecoder extends ShadowImageDecoder {
		@Implementation
		protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
			// Wraps the descriptor in a stream and calls the stream form of nCreate.
			return nCreate(new FileInputStream(fd), new byte[0], preferAnimation, source);
		}
	}

	@Test
	@Config(shadows = FileImageDecoder.class)
	public void savesExistingImageAndRefusesMissingFile() throws Exception {
		File image = new File(activity.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// Writes a real 4×4 PNG so that the save has a decodable file.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(AppActivity.saveGloryImgToSystemGallery(image.getPath(), "shot"));
		// A path with no file gives false instead of throwing.
		assertFalse(AppActivity.saveGloryImgToSystemGallery(new File(activity.getCacheDir(), "none.png").getPath(), "none"));
	}

	@Test
	public void browserOpensUrlAndEmptyUrlStartsNothing() {
		// An empty URL starts no activity.
		AppActivity.openGloryBrowser("");
		idle();
		assertNull(shadow.getNextStartedActivity());
		AppActivity.openGloryBrowser("https://example.com/pay?id=1");
		idle();
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The URL is passed unchanged, query included.
		assertEquals(Uri.parse("https://example.com/pay?id=1"), browser.getData());
	}

	@Test
	public void clipboardTextComesBackAndEmptyClipboardGivesEmpty() {
		// The clipboard is read before anything is copied, so callback 3 gets an empty string.
		AppActivity.getGloryCopyBoardData(3);
		idle();
		assertTrue(AppActivity.copyToClipboardGlory("code 42"));
		AppActivity.getGloryCopyBoardData(4);
		idle();
		assertEquals(Arrays.asList(""), luaCalls(3));
		assertEquals(Arrays.asList("code 42"), luaCalls(4));
	}

	@Test
	public void orientationIsRequestedAndLandscapeReadsAsOne() {
		// 2 asks for portrait and 1 for sensor landscape.
		AppActivity.changedGloryActivityOrientation(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		AppActivity.changedGloryActivityOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
		// Changing the qualifiers changes the configuration, which the getter maps to 1 for
		// landscape and 2 for portrait.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(1, AppActivity.GetGloryOrientation());
		RuntimeEnvironment.setQualifiers("+port");
		assertEquals(2, AppActivity.GetGloryOrientation());
	}

	@Test
	public void whatsAppLinkOpensWhenInstalledElseLuaToast() {
		// WhatsApp is not installed yet, so no activity starts and Lua's toast function gets the
		// message.
		AppActivity.openGloryWhatsAppUrl("https://wa.me/?phone=1", "join me");
		assertNull(shadow.getNextStartedActivity());
		assertEquals(Arrays.asList("please install the WhatsApp"), luaCalls(AppActivity.g_LuaToastFun));

		install("com.whatsapp");
		AppActivity.openGloryWhatsAppUrl("https://wa.me/?phone=1", "join me");
		Intent whatsApp = shadow.getNextStartedActivity();
		assertEquals("com.whatsapp", whatsApp.getPackage());
		// The text is appended as a text query parameter, with the space encoded as "+".
		assertEquals(Uri.parse("https://wa.me/?phone=1&text=join+me"), whatsApp.getData());
	}

	@Test
	public void shareSendsContentToEachTargetAndFailureToastsLua() {
		// Target 0 is Facebook. The started activity is a chooser that wraps the app intent in
		// EXTRA_INTENT, and the text is the content followed directly by the URL.
		AppActivity.shareGloryToTarget(0, "", "play ", "https://x", 1);
		Intent facebook = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals("play https://x", facebook.getStringExtra(Intent.EXTRA_TEXT));
		AppActivity.shareGloryToTarget(1, "", "play", "", 1);
		assertEquals("com.whatsapp", shadow.getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getPackage());
		// Target 2 starts an SMS intent directly, with an smsto: address and the text in sms_body.
		AppActivity.shareGloryToTarget(2, "", "play", "", 1);
		Intent sms = shadow.getNextStartedActivity();
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals("play", sms.getStringExtra("sms_body"));

		// From here, starting an activity that nothing resolves throws, so the SMS share fails and
		// Lua gets the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppActivity.shareGloryToTarget(2, "", "play", "", 1);
		idle();
		assertEquals(Arrays.asList("An exception occurred when sharing!"), luaCalls(AppActivity.g_LuaToastFun));
	}

	@Test
	public void appChecksAreTrueOnlyForInstalledAndUpiPackages() {
		// False before install and true after, so the check follows the package manager.
		assertFalse(AppActivity.isAppInstalled("com.whatsapp"));
		install("com.whatsapp");
		assertTrue(AppActivity.isAppInstalled("com.whatsapp"));

		ResolveInfo bank = new ResolveInfo();
		bank.activityInfo = new ActivityInfo();
		bank.activityInfo.packageName = "com.bank";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), bank);
		assertTrue(AppActivity.isAppUPISupport("com.bank"));
		assertFalse(AppActivity.isAppUPISupport("com.whatsapp"));
	}
}
