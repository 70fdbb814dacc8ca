/*
 * Exposes Bugly crash reporting to script calls through five named methods registered with
 * BaseActivityFuncs. The constructor only stores the activity, so reporting starts only when
 * BuglySdkInit is called by name.
 */
package tw.velnorix.mjh;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglySdkMgr implements ICustomFuncs {

	Activity mActivity;


	@Override
	public String[] GetCustomFuncs() {
		return new String[] {
				"BuglySdkInit",
				"BuglySdkTestCrash",
				"BuglySetUserId",
				"BuglySetUserSceneTag",
				"BuglyPutUserData"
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


	public BuglySdkMgr(Activity activity){
		mActivity = activity;
	}
	
	public void BuglySdkInit(boolean isOpen){
		CrashReport.initCrashReport(mActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", isOpen);
	}
	
	public void BuglySdkTestCrash(){
		// Deliberately raises a Java crash to check that crash reports arrive.
		CrashReport.testJavaCrash();
	}

	public void BuglySetUserId(String userId){
		CrashReport.setUserId(userId);
	}

	public void BuglySetUserSceneTag(int sceneTag){
		CrashReport.setUserSceneTag(mActivity,sceneTag);
	}

	public void BuglyPutUserData(String uKey,String uValue){
		CrashReport.putUserData(mActivity,uKey,uValue);
	}
}
