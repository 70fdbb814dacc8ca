/*
 * Hosts a UnityPlayer view as the whole content of a FragmentActivity and relays lifecycle, focus,
 * configuration and input events to it. The player is created in onCreate, so every other override
 * relies on onCreate having completed.
 */
package tw.velnorix.mjh;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.unity3d.player.UnityPlayer;

public class CustomUnityPlayerNativeActivity extends FragmentActivity
{
	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// The window feature must be requested before setContentView adds content; requesting it
		// afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().takeSurface(null);
		// Sets an opaque 32-bit pixel format with no alpha channel for the player's window.
		getWindow().setFormat(PixelFormat.RGBX_8888);


		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override protected void onDestroy ()
	{
		// The player is quit before the activity's own teardown in super.onDestroy.
		mUnityPlayer.quit();
		super.onDestroy();
	}


	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
	}
	
	@Override public void onConfigurationChanged ( Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public boolean dispatchKeyEvent (KeyEvent event)
	{
		// ACTION_MULTIPLE events go straight to the player. All other events take normal dispatch,
		// which reaches onKeyDown and onKeyUp below and so reaches the player too.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}

	@Override public boolean onKeyUp (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyDown (int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent (MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
}
