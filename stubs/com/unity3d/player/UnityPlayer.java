package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (the engine is not rebuilt here). It is an empty
 * view, handles no input, and logs each message the game object would receive.
 */
public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}

	public void pause() {}

	public void resume() {}

	public void quit() {}

	public void configurationChanged(Configuration newConfig) {}

	public void windowFocusChanged(boolean hasFocus) {}

	public boolean injectEvent(InputEvent event) {
		return false;
	}
}
