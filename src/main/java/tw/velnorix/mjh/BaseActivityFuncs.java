/*
 * Builds the native managers for the hosting activity and records which method names each one
 * exposes. Callers can then run those methods by name through CustomFunc, which uses reflection.
 * The host activity forwards its lifecycle callbacks here, and a few of them are passed on to
 * twSdkMgr and permisionMgr. The three registries are static, so every instance shares them.
 * InitValue replaces them with empty maps before InitFunc fills them, so a second instance
 * discards whatever the first one registered.
 */
package tw.velnorix.mjh;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseActivityFuncs {

	Activity mActivity;
	PlatHandler handler;
	boolean isLogOpen;
	/**
	 * Maps a name to every object that listed it in GetActivityFuncs, in registration order.
	 * Unlike the other two maps, a repeated name is collected here rather than rejected.
	 */
	static HashMap<String, ArrayList<ICustomFuncs>> registedActivityFuncs;
	/**
	 * Maps a name to the single instance whose public instance method CustomFunc invokes. The
	 * first object to register a name keeps it.
	 */
	static HashMap<String, ICustomFuncs> registedFuncs;
	/**
	 * Maps a name to the object whose class supplies a static method of that name. CustomFunc
	 * consults this map only when registedFuncs lacks the name.
	 */
	static HashMap<String, ICustomFuncs> registedStaticFuncs;
	TwSdkMgr twSdkMgr;
	MailMgr mailMgr;
	PermisionMgr permisionMgr;
	BuglySdkMgr buglyMgr;
	DeviceMgr deviceMgr;
	AppsflyerMgr appsflyerMgr;


	public BaseActivityFuncs(FragmentActivity activity) {
		mActivity = activity;
		InitValue();
		InitFunc();
	}

	void InitValue() {
		isLogOpen = false;
		handler = new PlatHandler();
		registedActivityFuncs = new HashMap<String, ArrayList<ICustomFuncs>>();
		registedFuncs = new HashMap<String, ICustomFuncs>();
		registedStaticFuncs = new HashMap<String, ICustomFuncs>();
	}

	/**
	 * This order decides which manager owns a name that two of them publish, because RegistClass
	 * keeps the earlier one and logs the later. AppsflyerMgr starts tracking inside its
	 * constructor here.
	 */
	void InitFunc() {
		deviceMgr = new DeviceMgr(mActivity);
		RegistClass(deviceMgr);
		
    	twSdkMgr = new TwSdkMgr((FragmentActivity)mActivity);
    	RegistClass(twSdkMgr);
	    
		buglyMgr = new BuglySdkMgr(mActivity);
		RegistClass(buglyMgr);
		
		appsflyerMgr = new AppsflyerMgr(mActivity);
		RegistClass(appsflyerMgr);
		
		// permisionMgr is not passed to RegistClass. It only receives the onResume and
		// permission-result calls forwarded below.
		permisionMgr = new PermisionMgr(mActivity);

		mailMgr = new MailMgr(mActivity);
		RegistClass(mailMgr);
	}

	/**
	 * A null array from any of the three getters skips that kind. For example, AppsflyerMgr
	 * returns null for static and activity names, so only its three custom names are added.
	 */
	void RegistClass(ICustomFuncs customClass) {
		String[] customFuncNames = customClass.GetCustomFuncs();
		if (customFuncNames != null) {
			for (String funcName : customFuncNames) {
				if (!registedFuncs.containsKey(funcName)) {
					registedFuncs.put(funcName, customClass);
				} else {
					Util.LogError("FuncName is Used in registedFuncs :" + funcName);
				}
			}
		}
		String[] staticFuncNames = customClass.GetStaticFuncs();
		if (staticFuncNames != null) {
			for (String funcName : staticFuncNames) {
				if (!registedStaticFuncs.containsKey(funcName)) {
					registedStaticFuncs.put(funcName, customClass);
				} else {
					Util.LogError("FuncName is Used in registedStaticFuncs :" + funcName);
				}
			}
		}
		String[] activityFuncNames = customClass.GetActivityFuncs();
		if (activityFuncNames != null) {
			for (String funcName : activityFuncNames) {
				if (!registedActivityFuncs.containsKey(funcName)) {
					registedActivityFuncs.put(funcName, new ArrayList<ICustomFuncs>());
				}
				registedActivityFuncs.get(funcName).add(customClass);
			}
		}
	}

	public void SetLog(boolean isOpen) {
		isLogOpen = isOpen;
	}

	void LogFunc() {
		if (isLogOpen) {
			// Element 0 of a fresh Throwable's trace is LogFunc itself, so element 1 is its direct
			// caller. For example, onPause here logs "tw.velnorix.mjh.BaseActivityFuncs:onPause".
			// LogFunc must therefore be called directly from the method being logged.
			StackTraceElement[] stacks = new Throwable().getStackTrace();
			String methodName = stacks[1].getMethodName();
			String className = stacks[1].getClassName();
			Util.LogInfo(className + ":" + methodName);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		LogFunc();
	}

	public void onStart() {
		LogFunc();
	}

	public void onResume() {
		LogFunc();
		permisionMgr.onResume();
	}

	public void onPause() {
		LogFunc();
		twSdkMgr.onPause();
	}

	public void onStop() {
		LogFunc();
	}

	public void onDestroy() {
		LogFunc();
		twSdkMgr.onDestroy();
	}

	public void onRestart() {
		LogFunc();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		LogFunc();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogFunc();
		twSdkMgr.onActivityResult(requestCode, resultCode, data);
	}

	public void onSaveInstanceState(Bundle outState) {
		LogFunc();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogFunc();
		permisionMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Boxed primitives map to primitive classes so getMethod finds, for example,
	 * AppsFlyerOnLevelChanged(int). Other arguments use their exact runtime class, so a parameter
	 * declared as a supertype will not match. A null element in args leaves its class null, so no
	 * method matches and the call is logged as not found.
	 */
	public void CustomFunc(String funcName, Object... args) {
		// If args is null, paramClasses stays null, which getMethod treats as an empty parameter
		// list.
		Class[] paramClasses = null;
		if (args != null) {
			paramClasses = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				if (args[i] == null)
					continue;
				paramClasses[i] = args[i].getClass();
				if (args[i].getClass().equals(Integer.class)) {
					paramClasses[i] = int.class;
				} else if (args[i].getClass().equals(Short.class)) {
					paramClasses[i] = short.class;
				} else if (args[i].getClass().equals(Byte.class)) {
					paramClasses[i] = byte.class;
				} else if (args[i].getClass().equals(Long.class)) {
					paramClasses[i] = long.class;
				} else if (args[i].getClass().equals(Float.class)) {
					paramClasses[i] = float.class;
				} else if (args[i].getClass().equals(Double.class)) {
					paramClasses[i] = double.class;
				} else if (args[i].getClass().equals(Boolean.class)) {
					paramClasses[i] = boolean.class;
				} else if (Handler.class.isAssignableFrom(args[i].getClass())) {
					paramClasses[i] = Handler.class;
				}
			}
		}
		// Example: CustomFunc("AppsFlyerOnPurchase", "id", "name", "30") builds three String
		// classes, finds AppsflyerMgr's three-String method and invokes it on the registered
		// instance.
		if (registedFuncs.containsKey(funcName)) {
			ICustomFuncs customFunc = registedFuncs.get(funcName);
			try {
				Method m = customFunc.getClass().getMethod(funcName, paramClasses);
				m.invoke(customFunc, args);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
				// Exceptions thrown inside the called method are logged and then rethrown wrapped
				// in RuntimeException. The lookup and access failures above are only logged.
				throw new RuntimeException(e);
			}
		} else if (registedStaticFuncs.containsKey(funcName)) {
			ICustomFuncs customFunc = registedStaticFuncs.get(funcName);
			try {
				// The null receiver means the method found must be static; the registered instance
				// only supplies its class.
				customFunc.getClass().getMethod(funcName, paramClasses).invoke(null, args);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				Util.LogError(e.getMessage());
				throw new RuntimeException(e);
			}
		} else {
			Util.LogError("Don't Find Func Named : " + funcName);
		}
	}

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
		GOOGLEFORCECONSUME;
		/**
		 * Returns the constant at the given Message.what ordinal. For example, 3 gives PAY, and
		 * any value outside 0 to 24 throws ArrayIndexOutOfBoundsException.
		 */
		public static HandlerType GetValue(int ordinal) {
			return values()[ordinal];
		}
	}

	/**
	 * InitValue creates this with no Looper argument, so it is bound to the looper of the thread
	 * running the constructor, which is the activity's onCreate thread.
	 */
	@SuppressLint("HandlerLeak")
	class PlatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is read as a HandlerType ordinal, so senders must use this enum's ordinals.
			HandlerType cbType = HandlerType.GetValue(msg.what);
			if (cbType != null) {
				switch (cbType) {
					default:
						break;
				}
			}
		}
	}
}
