package tw.velnorix.mjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts activities as Android does and reads what the plug-in logged and what the game object
 * received (the Unity stand-in logs each UnitySendMessage under the tag "Unity").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	private Thread.UncaughtExceptionHandler jvmHandler;

	@Before
	public void keepHandler() {
		jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	/** Bugly's handler ends the JVM when any thread throws, which would end the test run too. */
	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
	}

	<T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
		try {
			return Robolectric.buildActivity(type, intent).setup();
		} finally {
			restoreHandler();
		}
	}

	/**
	 * The game's activity, with GameRoot as the game object and the start's logs and started
	 * activities (its permission request) cleared.
	 */
	UnityMainActivity game() {
		UnityMainActivity game = start(UnityMainActivity.class, null).get();
		game.CallFromUnity("InitDevice", "s", "GameRoot");
		ShadowLog.clear();
		shadowOf(game).clearNextStartedActivities();
		return game;
	}

	static List<String> received() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}

	static int logged(String prefix) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mx"))
			if (item.msg.startsWith(prefix))
				count++;
		return count;
	}
}
