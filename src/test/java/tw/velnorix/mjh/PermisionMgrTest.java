/*
 * Answers the permission request that UnityMainActivity makes at start (request code 1) and
 * follows each path of its result. Denying a permission for which Android still shows a rationale
 * gives a retry dialog. Denying with no rationale gives a dialog that opens the app's settings,
 * and the activity checks again on resume. A negative button finishes the activity. Clicks go
 * through click, which idles the main looper so the dialog's posted work has run before the
 * asserts.
 */
package tw.velnorix.mjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runtime permissions: the result of the request made at start. */
public class PermisionMgrTest extends JobTest {

	/**
	 * The result array is as long as the permission list and all denied; code 1 matches the
	 * request made at start.
	 */
	static void deny(UnityMainActivity game, String[] permissions) {
		int[] results = new int[permissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		game.onRequestPermissionsResult(1, permissions, results);
	}

	static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deniedButAskableShowsRetryDialogThatAsksAgain() {
		UnityMainActivity game = start(UnityMainActivity.class, null).get();
		PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
		// With a rationale shown for RECORD_AUDIO, that denial counts as still askable and leads
		// to the retry dialog.
		shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		deny(game, request.requestedPermissions);
		assertEquals("The game need these permissions, do you want to request again?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(AlertDialog.BUTTON_POSITIVE);
		// A different request object proves the permissions were asked for again.
		assertNotSame(request, shadowOf(game).getLastRequestedPermission());
	}

	@Test
	public void deniedForGoodOpensSettingsAndChecksAgainOnResume() {
		ActivityController<UnityMainActivity> controller = start(UnityMainActivity.class, null);
		UnityMainActivity game = controller.get();
		// No rationale is set here, so the denial counts as for good and the dialog points to
		// settings.
		deny(game, shadowOf(game).getLastRequestedPermission().requestedPermissions);
		assertEquals("The game need these permissions,please goto settings and enable these permissions.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The start's own intents are cleared so that the next started intent is the settings one.
		shadowOf(game).clearNextStartedActivities();
		click(AlertDialog.BUTTON_POSITIVE);
		Intent settings = shadowOf(game).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:tw.velnorix.mjh", settings.getDataString());

		// After READ_PHONE_STATE is granted, resuming checks again and asks only for the
		// permissions still missing, such as RECORD_AUDIO.
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		controller.pause().resume();
		PermissionsRequest again = shadowOf(game).getLastRequestedPermission();
		assertFalse(Arrays.asList(again.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
		assertTrue(Arrays.asList(again.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
	}

	@Test
	public void emptyResultOnlyLogsAndNoFinishes() {
		UnityMainActivity game = start(UnityMainActivity.class, null).get();
		// Empty arrays count as a denial that is only logged: no dialog opens.
		game.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, logged("Permission denied"));

		// Denying one askable permission opens a dialog whose negative button finishes the
		// activity.
		deny(game, new String[] {Manifest.permission.RECORD_AUDIO});
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}
}
