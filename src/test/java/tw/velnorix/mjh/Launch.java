/*
 * Hosts the app under Robolectric with every log streamed to standard output, then plays the
 * game's side from system properties. With activity=MainActivity it clicks the buttons named in
 * clicks. Otherwise it replays calls on UnityMainActivity. Steps are separated by semicolons. In a
 * call, bars separate the method name from its type string and arguments.
 */
package tw.velnorix.mjh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric hosts the app as Android would, and this plays the game's part.
 * mvn -q test -Dtest=Launch -Dcalls='InitDevice|s|GameRoot;TwSdkInit|s|3001;TwSdkLogin'
 * mvn -q test -Dtest=Launch -Dactivity=MainActivity -Dclicks=button_login
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		if ("MainActivity".equals(System.getProperty("activity"))) {
			Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			for (String click : split(System.getProperty("clicks"))) {
				// getIdentifier turns a name such as button_login into its view id; idling the
				// main looper runs posted work before the next click.
				main.findViewById(main.getResources().getIdentifier(click, "id", main.getPackageName())).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			return;
		}
		UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
		for (String call : split(System.getProperty("calls"))) {
			// The bar is escaped because split takes a regex; a one-field call such as TwSdkLogin
			// passes no type string or arguments.
			String[] fields = call.split("\\|");
			if (fields.length == 1) {
				game.CallFromUnity(fields[0]);
			} else {
				game.CallFromUnity(fields[0], Arrays.copyOfRange(fields, 1, fields.length));
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String[] split(String list) {
		// A missing or empty property gives no steps, so the run only starts the activity.
		return list == null || list.isEmpty() ? new String[0] : list.split(";");
	}
}
