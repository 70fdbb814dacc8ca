/*
 * Drives the device, crash-report, attribution and mail managers through CallFromUnity and reads
 * their effects back. Results are read from the messages the game object received, from the Bugly
 * and AppsFlyer SDKs themselves, from AppsFlyer's request cache on disk, and from the intents and
 * toasts Robolectric records. game() clears the start's logs first, so each count covers only the
 * test's own calls.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Device info, crash reports, attribution events, mail. */
public class ManagersTest extends JobTest {

	@Test
	public void deviceInfoReachesTheGameObjectAndIsLogged() throws Exception {
		UnityMainActivity game = game();
		game.CallFromUnity("GetDeviceInfo", "s", "Hero");
		// game() cleared the logs, so the first received message is the one this call sent.
		String message = received().get(0);
		assertTrue(message.startsWith("Hero.SetDeviceInfo("));
		// Cutting the "Hero.SetDeviceInfo(" prefix and the closing parenthesis leaves the JSON
		// argument.
		JSONObject info = new JSONObject(message.substring("Hero.SetDeviceInfo(".length(), message.length() - 1));
		assertEquals("Android", info.getString("OsType"));
		assertEquals("tw.velnorix.mjh", info.getString("PackageName"));
		// Screen holds two numbers joined by an asterisk, such as 1080*1920.
		assertTrue(info.getString("Screen").matches("\\d+\\*\\d+"));

		// LogDeviceInfo writes each field as its own mx line; only two prefixes are checked here.
		game.CallFromUnity("LogDeviceInfo");
		assertEquals(1, logged("android version = "));
		assertEquals(1, logged("android network = net"));
	}

	@Test
	public void crashReportCallsReachBugly() {
		UnityMainActivity game = game();
		game.CallFromUnity("BuglySetUserId", "s", "u1");
		game.CallFromUnity("BuglySetUserSceneTag", "i", "7");
		game.CallFromUnity("BuglyPutUserData", "ss", "k", "v");
		assertEquals("u1", CrashReport.getUserId());
		// The letter i turned "7" into the int scene tag that Bugly stores.
		assertEquals(7, CrashReport.getUserSceneTagId(game));
		assertEquals("v", CrashReport.getUserData(game, "k"));
		try {
			// The crash escapes CallFromUnity as a RuntimeException, so an exception thrown by a
			// called method reaches the caller.
			game.CallFromUnity("BuglySdkTestCrash");
			fail("the test crash throws");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void attributionStartsAndEventsReachAppsFlyer() throws Exception {
		// start is used instead of game so that the AppsFlyer init log written during setup is not
		// cleared.
		UnityMainActivity game = start(UnityMainActivity.class, null).get();
		assertTrue(ShadowLog.getLogsForTag("AppsFlyer_4.8.13").get(0).msg.startsWith("Initializing AppsFlyer SDK"));
		game.CallFromUnity("AppsFlyerOnRoleCreated", "s", "female");
		game.CallFromUnity("AppsFlyerOnPurchase", "sss", "p60", "Diamond60", "60");
		// Creating a role is sent to AppsFlyer as af_complete_registration.
		waitForCachedEvent(game, "af_complete_registration");
		waitForCachedEvent(game, "af_purchase");
	}

	/** With no network here, AppsFlyer keeps each event in its request cache. */
	static void waitForCachedEvent(UnityMainActivity game, String event) throws Exception {
		// AppsFlyer writes its cache in the background, so the files are polled up to 100 times,
		// 100 ms apart: about ten seconds before failing.
		File cache = new File(game.getFilesDir(), "AFRequestCache");
		for (int tries = 0; tries < 100; tries++) {
			File[] requests = cache.listFiles();
			if (requests != null)
				for (File request : requests)
					if (new String(Files.readAllBytes(request.toPath())).contains(event))
						return;
			Thread.sleep(100);
		}
		fail(event + " did not reach AppsFlyer");
	}

	@Test
	public void levelEventIsSentOnlyAtFifteen() {
		UnityMainActivity game = game();
		// Levels 14 and 16 log nothing; only level 15 is sent.
		game.CallFromUnity("AppsFlyerOnLevelChanged", "i", "14");
		game.CallFromUnity("AppsFlyerOnLevelChanged", "i", "16");
		assertEquals(0, logged("AppsFlyerOnLevelChanged"));
		game.CallFromUnity("AppsFlyerOnLevelChanged", "i", "15");
		assertEquals(1, logged("AppsFlyerOnLevelChanged 15"));
	}

	@Test
	public void mailStartsSendToOrToastsWithoutMailApp() {
		UnityMainActivity game = game();
		game.CallFromUnity("SendMail", "sss", "a@b.tw", "Title", "Text");
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:a@b.tw", mail.getDataString());
		assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

		// checkActivities(true) makes startActivity throw when no app handles the intent; SendMail
		// catches this and shows the toast.
		shadowOf(game.getApplication()).checkActivities(true);
		game.CallFromUnity("SendMail", "sss", "a@b.tw", "Title", "Text");
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}
}
