/*
 * Static helpers that share state through class fields: a log switch and tag, the current activity
 * from SetMainActivity, the Unity object name used as the default message target, and one reusable
 * progress bar. Toasts, strings and the loading bar all rely on the activity being set first.
 * Toasts return quietly without it, while GetString and ShowLoading call it directly. Messages to
 * Unity go through UnityPlayer.UnitySendMessage. The class also builds random strings, shows a
 * one-button dialog and reads a process name from /proc.
 */
package tw.velnorix.mjh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public class Util {
	static Activity mActivity;
	static boolean IsShowLog;
	static String Tag = "mx";
	static String unityObjName;
	private static ProgressBar progressBar;

	public static String random() {
		Random generator = new Random();
		StringBuilder randomStringBuilder = new StringBuilder();
		// Length is 0 to 14, so an empty string is possible.
		int randomLength = generator.nextInt(15);
		char tempChar;
		for (int i = 0; i < randomLength; i++){
			// nextInt(96) gives 0..95, so each char has a code from 32 to 127.
			tempChar = (char) (generator.nextInt(96) + 32);
			randomStringBuilder.append(tempChar);
		}
		return randomStringBuilder.toString();
	}

	public static void SetShowLog(boolean isShowLog)
	{
		IsShowLog = isShowLog;
	}
	
	public static void LogInfo(String msg)
	{
		if (IsShowLog == false || msg == null || msg.isEmpty())
			return;
		
		Log.i(Tag, msg);
	}
	
	public static void LogWarning(String msg)
	{
		if (IsShowLog == false || msg == null || msg.isEmpty())
			return;
		
		Log.w(Tag, msg);
	}
	
	public static void LogError(String msg)
	{
		// Unlike LogInfo and LogWarning, errors ignore IsShowLog and are written whenever the
		// message is non-empty.
		if (msg == null || msg.isEmpty())
			return;
		
		Log.e(Tag, msg);
		
	}
	
	public static void SetMainActivity(Activity activity)
	{
		mActivity = activity;
	}
	
	public static void ShowToast(String msg)
	{
		if (mActivity == null)
			return;
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ShowLongToast(String msg)
	{
		if (mActivity == null)
			return;
		Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Needs SetMainActivity first, because mActivity is used without a null check.
	 */
	public static String GetString(int strId)
	{
		return  mActivity.getResources().getString(strId);
	}

	public static void ShowLoading(boolean isShow)
	{
		if (isShow){
			// The bar is added once to the current activity's content and shown again on later calls.
			if (progressBar == null || progressBar.getContext() != mActivity) {
				progressBar = new ProgressBar(mActivity);
				mActivity.addContentView(progressBar, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			progressBar.setVisibility(View.VISIBLE);
		}
		else {
			HideLoading();
		}
	}

	/**
	 * Hiding sets the bar to GONE but keeps it in the layout, so the next show call reuses it.
	 */
	static void HideLoading(){
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
	}
	
	public static void SetUnityObjectName(String unityObjectName)
	{
		unityObjName = unityObjectName;
	}
	
	/**
	 * A null target is only logged, never sent, so a message can be lost without an exception.
	 */
	public static void CallUnityFunc(String gameObjectName, String funcName, String paramStr)
	{
		if (gameObjectName != null)
		{
			UnityPlayer.UnitySendMessage(gameObjectName, funcName, paramStr);
		}
		else
		{
			LogError("UnityObjectName = null");
		}
	}

	public static void CallUnityFunc(String funcName, String paramStr)
	{
		// Uses the name from SetUnityObjectName. Until that is called, every message ends in the
		// "UnityObjectName = null" error.
		CallUnityFunc(unityObjName, funcName, paramStr);
	}

	public static void ShowDialog(Activity activity, String title, String msg){
		// Because setCancelable(false) is set, only the single button closes the dialog. The empty
		// listener relies on AlertDialog dismissing itself after a button click.
		new AlertDialog.Builder(activity)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setNegativeButton("button", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
	}

	// Reads the process name from /proc/<pid>/cmdline; returns null on failure
	public static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			// cmdline separates arguments with NUL chars and has no newline, so readLine returns
			// the whole content.
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				// trim drops trailing NUL padding, because String.trim removes every char with a
				// code at or below U+0020.
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}
}
