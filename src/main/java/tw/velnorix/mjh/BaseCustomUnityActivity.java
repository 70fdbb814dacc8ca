/*
 * Adds BaseActivityFuncs on top of the Unity host activity and forwards each lifecycle callback to
 * it, either after or before the superclass call. baseFuncs exists only once onCreate has run, so
 * every other callback checks it for null before forwarding.
 */
package tw.velnorix.mjh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class BaseCustomUnityActivity extends CustomUnityPlayerNativeActivity {

	protected BaseActivityFuncs baseFuncs;

	/**
	 * This enum is separate from BaseActivityFuncs.HandlerType. Its first 25 constants have the
	 * same ordinals as that one, and GOOGLECOMMENT at ordinal 25 exists only here.
	 */
	enum HandlerType {
		INIT,
		LOGIN,
		TOOLBAR,
		PAY,
		INVITE,
		GRADE,
		BLOG,
		SHARE,
		MANAGER,
		INFO,
		WHOPLAY,
		BIND,
		LOGOUT,
		QUIT,
		CHANGE,
		ONPAUSE,
		ONDESTROY,
		ONRESUME,
		ONCREATE,
		LOGINPOSTCALLBACK,
		GOOGLEPAY,
		GOOGLECONSUME,
		GOOGLECHECK,
		SETPAY,
		GOOGLEFORCECONSUME,
		GOOGLECOMMENT;
		public static HandlerType GetValue(int ordinal) {
			return values()[ordinal];
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it creates the UnityPlayer and content view.
		// BaseActivityFuncs then constructs its managers against this activity.
		super.onCreate(savedInstanceState);
		baseFuncs = new BaseActivityFuncs(this);
		// Logging is switched on before onCreate is forwarded, so that call is itself logged.
		baseFuncs.SetLog(true);
		baseFuncs.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (baseFuncs != null) {
			baseFuncs.onStart();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (baseFuncs != null) {
			baseFuncs.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (baseFuncs != null) {
			baseFuncs.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		// Forwarding before super lets twSdkMgr.onDestroy run while the UnityPlayer, which
		// super.onDestroy quits, still exists.
		if (baseFuncs != null) {
			baseFuncs.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (baseFuncs != null) {
			baseFuncs.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (baseFuncs != null) {
			baseFuncs.onRestart();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (baseFuncs != null) {
			baseFuncs.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (baseFuncs != null) {
			baseFuncs.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (baseFuncs != null) {
			baseFuncs.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (baseFuncs != null) {
			baseFuncs.onActivityResult(requestCode, resultCode, data);
		}
	}
}
