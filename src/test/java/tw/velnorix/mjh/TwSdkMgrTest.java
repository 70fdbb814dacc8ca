/*
 * Checks TwSdkMgr against the SdkManager in stubs. Init succeeds once it has a channel id, login
 * gives a guest of that channel, the user centre logs out, and pay answers unpaid with the order
 * id. These answers come back to the game object as OnLoginSuc, OnSwitchEnd and OnPayResult.
 * Network state is set through ShadowConnectivityManager. Each test calls TwSdkInit first where
 * the path needs a started SDK.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Init, login, account centre, in-app payment, web payment (its start). */
public class TwSdkMgrTest extends JobTest {

	/**
	 * orderID is spelled with a capital ID and vip is a number; the other values are strings,
	 * including the price.
	 */
	static final String PAY_JSON = "{\"productId\":\"p60\",\"productName\":\"Diamond60\",\"orderID\":\"O1\",\"roleId\":\"r1\","
			+ "\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"vip\":8,\"serverId\":\"1\",\"serverName\":\"S1\",\"extension\":\"info\",\"price\":\"60\"}";

	static ShadowConnectivityManager network(Context context) {
		return shadowOf(connectivity(context));
	}

	static ConnectivityManager connectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** The game object got one OnPayResult for each order, in this order. */
	static void assertPayResults(String... orders) {
		List<String> received = received();
		assertEquals(orders.length, received.size());
		for (int i = 0; i < orders.length; i++) {
			assertTrue(received.get(i).startsWith("GameRoot.OnPayResult("));
			assertTrue(received.get(i).contains("\"orderId\":\"" + orders[i] + "\""));
		}
	}

	@Test
	public void initWithNetworkStartsTheSdkOnce() {
		UnityMainActivity game = game();
		// A second init is ignored: the SDK starts once, with channel 3001 and not 3002.
		game.CallFromUnity("TwSdkInit", "s", "3001");
		game.CallFromUnity("TwSdkInit", "s", "3002");
		assertEquals(1, logged("InitSDK ing"));
		assertEquals(1, logged("SetChanelId = 3001"));
		assertEquals(1, logged("INIT_SUCCESS"));
	}

	@Test
	public void initWithoutNetworkOffersSettingsOrQuit() {
		UnityMainActivity game = game();
		// With no active network the SDK is not started; a dialog offers Settings or Quit instead.
		network(game).setActiveNetworkInfo(null);
		game.CallFromUnity("TwSdkInit", "s", "3001");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.sdk_check_network), shadowOf(dialog).getMessage().toString());
		assertEquals("Settings", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals(0, logged("InitSDK ing"));
	}

	@Test
	public void loginBeforeInitRetriesInitThenLogsIn() {
		UnityMainActivity game = game();
		game.CallFromUnity("TwSdkLogin");
		assertEquals(1, logged("Wait Until Set Channel"));

		// Init without a network leaves the channel set but the SDK not started. Once the network
		// is back, the next login starts init and sends nothing to the game yet; only the login
		// after that gives OnLoginSuc for the guest of 3001.
		NetworkInfo connected = connectivity(game).getActiveNetworkInfo();
		network(game).setActiveNetworkInfo(null);
		game.CallFromUnity("TwSdkInit", "s", "3001");
		network(game).setActiveNetworkInfo(connected);
		game.CallFromUnity("TwSdkLogin");
		assertEquals(1, logged("INIT_SUCCESS"));
		assertTrue(received().isEmpty());

		game.CallFromUnity("TwSdkLogin");
		assertEquals(1, received().size());
		assertTrue(received().get(0).startsWith("GameRoot.OnLoginSuc(") && received().get(0).contains("3001"));
	}

	@Test
	public void bindAfterLoginEndsTheSwitch() {
		UnityMainActivity game = game();
		game.CallFromUnity("TwSdkInit", "s", "3001");
		game.CallFromUnity("TwSdkLogin");
		// The user centre logs the guest out, and this ends as OnSwitchEnd(true), the last message
		// received.
		game.CallFromUnity("TwSdkBind");
		List<String> received = received();
		assertEquals("GameRoot.OnSwitchEnd(true)", received.get(received.size() - 1));
	}

	@Test
	public void payHandsThePackedValuesToTheSdk() {
		UnityMainActivity game = game();
		game.CallFromUnity("TwSdkInit", "s", "3001");
		game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON);
		// The log line gives the order of the values passed to SdkManager.pay: price 60, productId
		// p60, productName Diamond60, roleId r1, serverId 1, orderID O1, extension info.
		assertEquals(1, logged("doSdkPay,60,p60,Diamond60,r1,1,O1,info"));
		assertPayResults("O1");
	}

	@Test
	public void payWithCommaInNameOrEmptyExtensionStillReachesTheSdk() {
		UnityMainActivity game = game();
		game.CallFromUnity("TwSdkInit", "s", "3001");
		// A comma inside productName and an empty extension both still reach the SDK, giving
		// results for O1 and O2.
		game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON.replace("Diamond60", "Diamond,60"));
		game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON.replace("\"info\"", "\"\"").replace("O1", "O2"));
		assertPayResults("O1", "O2");
	}

	@Test
	public void twoPaysFromTheGameThreadKeepTheirOwnOrders() throws Exception {
		final UnityMainActivity game = game();
		game.CallFromUnity("TwSdkInit", "s", "3001");
		// Pays called from a thread other than the main one must not mix up their orders; idling
		// the main looper runs any posted work before the check.
		Thread gameThread = new Thread() {
			public void run() {
				game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON);
				game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON.replace("O1", "O2"));
			}
		};
		gameThread.start();
		gameThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertPayResults("O1", "O2");
	}

	@Test
	public void payWithMissingKeyOrBadServerIdStartsNothing() {
		UnityMainActivity game = game();
		game.CallFromUnity("TwSdkInit", "s", "3001");
		// With orderID renamed, nothing starts.
		game.CallFromUnity("TwSdkPayJson", "s", PAY_JSON.replace("\"orderID\"", "\"order\""));
		// Here the server id "S1" comes as a string that cannot become the int server id that
		// SdkManager.pay takes, so nothing starts either.
		game.CallFromUnity("TwSdkPay", "sssississs", "p60", "Diamond60", "O1", "60", "r1", "Hero", "8", "S1", "S1", "info");
		assertEquals(0, logged("doSdkPay,60,p60,Diamond60,r1,1,"));
		assertTrue(received().isEmpty());
	}

	@Test
	public void webPayOpensThePageWithTheForm() {
		UnityMainActivity game = game();
		// price is a number here, unlike PAY_JSON.
		String json = "{\"url\":\"https://pay.example/web\",\"sdkId\":\"u1\",\"serverId\":\"1\",\"roleId\":\"r1\","
				+ "\"productName\":\"Diamond60\",\"price\":60,\"productId\":\"p60\"}";
		game.CallFromUnity("TwSdkWebPayJson", "s", json);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://pay.example/web", intent.getStringExtra("url"));
		// The form renames keys (sdkId to userid, roleId to roleUniId, price to Amount,
		// productName to ProductName, productId to gameproductId) and adds the fixed gameType MJH
		// and Currency TWD.
		assertEquals("gameType=MJH&userid=u1&serverId=1&roleUniId=r1&ProductName=Diamond60&Amount=60&Currency=TWD&gameproductId=p60",
				intent.getStringExtra("postData"));

		// Without sdkId no page opens.
		game.CallFromUnity("TwSdkWebPayJson", "s", json.replace("\"sdkId\"", "\"sdk\""));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
}
