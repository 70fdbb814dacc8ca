/*
 * Drives UnityMainActivity through JobTest's start and game helpers and judges each outcome from
 * two logs: what UnityPlayer.UnitySendMessage writes under the tag Unity (read by received) and
 * what the plug-in writes under mx (counted by logged). Each test starts a fresh activity. game()
 * also makes GameRoot the game object and clears the logs, so counts start at zero after it. Calls
 * come in through CallFromUnity as a method name, a type string with one letter per argument, and
 * the arguments as strings.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Game start, calls from the game, lifecycle and keys, Util. */
public class GameTest extends JobTest {

	@Test
	public void gameStartHostsPlayerRegistersManagersAndAsksPermissions() {
		UnityMainActivity game = start(UnityMainActivity.class, null).get();
		// The player must be the first child of the content frame, so the activity has put the
		// UnityPlayer view in place by the end of setup.
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
		// registedFuncs is reached through the class, so it holds the names that every manager
		// created at start registered.
		assertTrue(BaseActivityFuncs.registedFuncs.keySet().containsAll(Arrays.asList(
				"GetDeviceInfo", "TwSdkInit", "BuglySdkInit", "AppsFlyerOnPurchase", "SendMail")));
		// Request code 1 is the code PermisionMgrTest passes back to onRequestPermissionsResult.
		assertEquals(1, shadowOf(game).getLastRequestedPermission().requestCode);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Bugly must be set up with the application, not with the activity itself.
		assertSame(game.getApplication(), CrashReport.getContext());
	}

	@Test
	public void unityPlayerActivityShowsThePlayer() {
		UnityPlayerActivity activity = start(UnityPlayerActivity.class, null).get();
		assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
	}

	@Test
	public void callFromUnityParsesTypesAndLogsWhatItCannotRun() {
		UnityMainActivity game = game();
		// Letter s passes Hero as a string, so InitDevice makes Hero the object that
		// Util.CallUnityFunc sends to; the later message then reads Hero.OnTest(x).
		game.CallFromUnity("InitDevice", "s", "Hero");
		// Letter i parses "15" to an int; 15 is the level that is logged, as ManagersTest also
		// shows.
		game.CallFromUnity("AppsFlyerOnLevelChanged", "i", "15");
		assertEquals(1, logged("AppsFlyerOnLevelChanged 15"));
		Util.CallUnityFunc("OnTest", "x");
		assertEquals(Arrays.asList("Hero.OnTest(x)"), received());

		// An unknown letter such as x is logged as Not Support Yet and that argument becomes null,
		// so InitDevice still runs and is logged with null instead of throwing.
		game.CallFromUnity("InitDevice", "x", "Other");
		assertEquals(1, logged("Not Support Yet."));
		assertEquals(1, logged("tw.velnorix.mjh.DeviceMgr.InitDevice(null)"));
		// A name that no manager registered is only logged; nothing throws back to the game.
		game.CallFromUnity("NoSuchCall");
		assertEquals(1, logged("Don't Find Func Named : NoSuchCall"));
	}

	@Test
	public void firstManagerToRegisterANameKeepsIt() {
		UnityMainActivity game = game();
		final boolean[] reached = {false};
		// The name SendMail is already taken by a manager registered at start, so this
		// registration only logs the clash.
		game.baseFuncs.RegistClass(new ICustomFuncs() {
			public String[] GetCustomFuncs() { return new String[] {"SendMail"}; }
			public String[] GetActivityFuncs() { return null; }
			public String[] GetStaticFuncs() { return null; }
			@SuppressWarnings("unused")
			public void SendMail(String to, String title, String msg) { reached[0] = true; }
		});
		assertEquals(1, logged("FuncName is Used in registedFuncs :SendMail"));
		// The call still reaches the first owner: the anonymous method never runs and a mailto
		// intent starts instead.
		game.CallFromUnity("SendMail", "sss", "a@b.tw", "t", "m");
		assertFalse(reached[0]);
		assertEquals("mailto:a@b.tw", shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void lifecycleReachesManagersAndBackSendsGameToBackground() {
		ActivityController<UnityMainActivity> controller = start(UnityMainActivity.class, null);
		UnityMainActivity game = controller.get();
		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The configuration change, pause and resume each pass through BaseActivityFuncs, which
		// logs its class name followed by the callback.
		controller.configurationChange(landscape);
		controller.pause().resume();

		// Back returns false and moves the task to the back instead of finishing, so the game
		// keeps running.
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(game).isTaskMovedToBack());
		game.onBackPressed();
		assertFalse(game.isFinishing());

		controller.pause().stop().destroy();
		// Each callback must have been logged at least once; the callback name is the assertion
		// message.
		for (String callback : new String[] {"onConfigurationChanged", "onPause", "onResume", "onStop", "onDestroy"})
			assertTrue(callback, logged("tw.velnorix.mjh.BaseActivityFuncs:" + callback) > 0);
	}

	@Test
	public void utilShowsToastsDialogsAndStrings() {
		UnityMainActivity game = game();
		Util.ShowToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		Util.ShowDialog(game, "Title", "Message");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(dialog).getMessage().toString());
		assertEquals("Quit", Util.GetString(R.string.sdk_quit));
		assertTrue(Util.random().length() < 15);
		// No process has pid -1, so the lookup finds no name and returns null.
		assertNull(Util.getProcessName(-1));

		// ShowLoading(true) adds a ProgressBar as the last child of the content frame; false only
		// hides it, and the same view stays in place.
		Util.ShowLoading(true);
		ViewGroup content = game.findViewById(android.R.id.content);
		View bar = content.getChildAt(content.getChildCount() - 1);
		assertTrue(bar instanceof ProgressBar && bar.isShown());
		Util.ShowLoading(false);
		assertFalse(bar.isShown());
	}

	@Test
	public void callUnityFuncWithoutObjectNameSendsNothing() {
		game();
		// With a null object name nothing is sent, and the reason is logged instead.
		Util.CallUnityFunc(null, "OnTest", "x");
		assertTrue(received().isEmpty());
		assertEquals(1, logged("UnityObjectName = null"));
	}
}
