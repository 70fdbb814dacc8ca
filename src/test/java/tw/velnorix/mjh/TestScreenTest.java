/*
 * Starts MainActivity, the screen with four buttons, and checks its setup and what each button
 * does. During setup the screen itself starts TwSdk with channel 3001 and sets up Bugly. Its
 * buttons then reach the game object through UnitySendMessage, as calls from the game would.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.Button;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import org.junit.Test;

/** Test screen and its buttons. */
public class TestScreenTest extends JobTest {

	@Test
	public void testScreenShowsFourLabelledButtonsAndInitsSdk() {
		MainActivity main = start(MainActivity.class, null).get();
		assertEquals("Crash", ((Button) main.findViewById(R.id.button_testCrash)).getText().toString());
		assertEquals("Login", ((Button) main.findViewById(R.id.button_login)).getText().toString());
		assertEquals("Pay", ((Button) main.findViewById(R.id.button_pay)).getText().toString());
		assertEquals("Bind", ((Button) main.findViewById(R.id.button_bind)).getText().toString());
		// Starting the screen runs the SDK init with channel 3001; no call from the game is
		// needed.
		assertEquals(1, logged("SetChanelId = 3001"));
		assertEquals(1, logged("INIT_SUCCESS"));
		assertSame(main.getApplication(), CrashReport.getContext());
	}

	@Test
	public void buttonsRunTheirCalls() {
		MainActivity main = start(MainActivity.class, null).get();
		// Nothing on this screen calls InitDevice, so the object name is set directly, or no
		// message would be sent.
		Util.SetUnityObjectName("GameRoot");
		main.findViewById(R.id.button_login).performClick();
		main.findViewById(R.id.button_pay).performClick();
		main.findViewById(R.id.button_bind).performClick();
		List<String> received = received();
		// Three clicks give three messages, in click order: login, pay, then bind.
		assertEquals(3, received.size());
		assertTrue(received.get(0).startsWith("GameRoot.OnLoginSuc("));
		assertTrue(received.get(1).startsWith("GameRoot.OnPayResult(") && received.get(1).contains("OTUwMDAx"));
		assertEquals("GameRoot.OnSwitchEnd(true)", received.get(2));
		try {
			// The crash button throws out of performClick as a RuntimeException.
			main.findViewById(R.id.button_testCrash).performClick();
			fail("the test crash throws");
		} catch (RuntimeException expected) {
		}
	}
}
