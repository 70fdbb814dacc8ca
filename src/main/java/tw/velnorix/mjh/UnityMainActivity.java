/*
 * Hosts the Unity game. On create it turns Util logging on, registers itself as Util's activity,
 * keeps the screen awake and asks baseFuncs to run "BuglySdkInit". Unity calls CallFromUnity with
 * a function name and, optionally, typed string arguments. These become Objects and go to
 * baseFuncs.CustomFunc, the inherited dispatcher, and the call is dropped when baseFuncs is null.
 * The back key sends the task to the background instead of closing the game.
 */
package tw.velnorix.mjh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public class UnityMainActivity extends BaseCustomUnityActivity
	{	
		com.unity3d.player.UnityPlayerActivity ttt;

		@Override
		protected void onCreate(Bundle savedInstanceState) 
			{
				super.onCreate(savedInstanceState);
				Util.LogInfo("onCreate");
				// Must run before later Util calls that need the activity, such as toasts,
				// GetString or the loading bar.
				InitUtil();
				//設定螢幕不會進入休眠
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				CustomFunc("BuglySdkInit", false); //init bugly

			}
		
		void InitUtil()
			{
				Util.SetShowLog(true);
				Util.SetMainActivity(this);
			}		

		/**
		 * Forwards any name and arguments to the inherited baseFuncs dispatcher, and does nothing
		 * when it is null.
		 */
		public void CustomFunc(String funcName, Object... funcParams)
			{
				if (baseFuncs != null)
					baseFuncs.CustomFunc(funcName, funcParams);
			}

		// Example for Unity Call.
		public void CallFromUnity(String funcName) 
		{
			Util.LogInfo("CallFromUnity()" + funcName);
			if (baseFuncs != null)
				baseFuncs.CustomFunc (funcName);
		}

		// strParams[0] holds one type char per following parameter: 'i' = int, 's' = string
		public void CallFromUnity(String funcName, String...strParams) 
		{
			Util.LogInfo("CallFromUnity()" + funcName);
			if (strParams == null)
			{
				if (baseFuncs != null)
					baseFuncs.CustomFunc (funcName);
			}
			else
			{
				Util.LogInfo("CallFromUnity()" + strParams);
				if (strParams.length < 1)
				{
					Util.LogError("CallFromUnity strParams.length <  1");
					return;
				}
				String pTypes = strParams[0];
				// One slot per value after the type string. For example, {"is", "5", "abc"} yields
				// data {5, "abc"}.
				Object[] data = new Object[strParams.length - 1];
				String result = "funcName = " + funcName;
				for(int i=1; i < strParams.length; i++)
				{
					String p = strParams[i];
					char nowType = pTypes.charAt(i-1);
					if (nowType == 'i') {
						result += ", p = " + p + ", type = int";
						// Integer.parseInt throws NumberFormatException for text such as "5a",
						// which ends the call before dispatch.
						data[i-1] = Integer.parseInt(p);
					} else if (nowType == 's') {
						result += ", p = " + p + ", type = str";
						data[i-1] = p;
					} else {
						// The slot for an unknown type char stays null but is still passed on.
						Util.LogError("Not Support Yet.");
					}
				}
				Util.LogInfo("CallFromUnity --------------------------------" + result);

				if (baseFuncs != null)
					baseFuncs.CustomFunc (funcName, data);
			}
		}		

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// The task moves to the background, and the event still goes on to the default
				// handling below.
				moveTaskToBack(true);
			}
			return super.onKeyDown(keyCode, event);
		}


		@Override
		public void onBackPressed() 
		{
			// Replaces the default finish, so back never closes the game activity.
			moveTaskToBack(true);  
		}
	}
