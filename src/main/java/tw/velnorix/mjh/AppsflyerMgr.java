/*
 * Starts AppsFlyer tracking as soon as it is constructed, then reports three game events to it.
 * GetCustomFuncs publishes the names of those event methods so BaseActivityFuncs can invoke them
 * by string through reflection. This object is also the conversion listener passed to init:
 * attribution failures go to Util.LogError, and successful conversion or attribution data is
 * ignored.
 */
package tw.velnorix.mjh;

import android.app.Activity;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerMgr implements AppsFlyerConversionListener,ICustomFuncs {
	Activity activity;
    private final static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";


	/**
	 * Each name must equal a public method of this class, because the dispatcher looks it up with
	 * getMethod using the same string.
	 */
	@Override
	public String[] GetCustomFuncs() {
		return new String[] {
				"AppsFlyerOnLevelChanged",
				"AppsFlyerOnPurchase",
                "AppsFlyerOnRoleCreated"
		};

	};

	@Override
	public String[] GetStaticFuncs() {
		return null;
	}

	@Override
	public String[] GetActivityFuncs() {
		return null;
	}


    public AppsflyerMgr(Activity activity) {
        this.activity = activity;
		// Init runs from the constructor, so tracking begins while BaseActivityFuncs is still
		// building its managers, before any script call reaches this object.
		Init();
	}

	public void Init() {
        // init registers this object as the conversion listener, and it runs before startTracking.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY,this,activity.getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(activity.getApplication(), AF_DEV_KEY);
	}

	@Override
	public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
	}

	@Override
	public void onInstallConversionFailure(String errorMessage) {
		Util.LogError(errorMessage);
	}

	@Override
	public void onAppOpenAttribution(Map<String, String> attributionData) {
	}

	@Override
	public void onAttributionFailure(String errorMessage) {
		Util.LogError(errorMessage);
	}





    public void AppsFlyerOnLevelChanged(int lv){
        // Only the exact value 15 is reported. For example, lv 14 or 16 does nothing, not even the
        // log line.
        if(lv == 15){
            Util.LogInfo("AppsFlyerOnLevelChanged " + lv);
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_level", lv);
            AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(),"af_level_achieved",eventValue);
        }
    }

    public void AppsFlyerOnPurchase(String productId,String productName,String rmb){
        Util.LogInfo("AppsFlyerOnPurchase " + productName);

        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_revenue", rmb);
        eventValues.put("af_content_type",productName);
        eventValues.put("af_content_id", productId);
        // The currency is fixed, so rmb is sent unchanged as the revenue text under this currency
        // code.
        eventValues.put("af_currency", "TWD");
        AppsFlyerLib.getInstance().trackEvent(activity, "af_purchase", eventValues);
    }

    public void AppsFlyerOnRoleCreated(String sex){
        Util.LogInfo("AppsFlyerOnRoleCreated " + sex);

        Map<String,Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_param_1",sex);
        AppsFlyerLib.getInstance().trackEvent(activity, "af_complete_registration",eventValues);
    }

}
