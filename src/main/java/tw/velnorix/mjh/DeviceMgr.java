/*
 * Collects device, network and locale details for the Unity side, then either logs them or sends
 * them as one JSON string to a named GameObject. Each getter queries the system every time it is
 * called. Only the GameObject name is kept, and InitDevice hands it to Util.
 */
package tw.velnorix.mjh;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceMgr implements ICustomFuncs {
	Activity mContext;

	@Override
	public String[] GetCustomFuncs() {
		return new String[] {
				"GetDeviceInfo",
				"LogDeviceInfo",
				"InitDevice"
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


	public DeviceMgr(Activity context){
		mContext = context;
	}

	/**
	 * Passes the name to Util.SetUnityObjectName. GetDeviceInfo calls this with its target before
	 * sending.
	 */
	public void InitDevice(String uObjName){
		Util.SetUnityObjectName(uObjName);
	}

	public void LogDeviceInfo(){
		Util.LogInfo("android version = " + GetAndroidVersion());
		Util.LogInfo("android id = " + GetAndroidId());
		Util.LogInfo("android Mac = " + GetMAC());
		Util.LogInfo("android device = " + GetDeviceName());
		Util.LogInfo("android screen = " + GetDeviceScreen());
		Util.LogInfo("android imei = " + GetDeviceIMEI());
		Util.LogInfo("android language = " + GetDeviceLanguage());
		Util.LogInfo("android isp = " +GetSPN());
		Util.LogInfo("android network = " + GetNetState());
	}

	public void GetDeviceInfo(String gameObjectName){
		// Each value is inserted as plain text between quotes. Idfa, Idfv and OpenUdid are always
		// empty, and Imei is whatever GetDeviceIMEI returns, which is an empty string.
		String jsonData = "{\"Idfa\":\"" + ""
				+"\",\"Idfv\":\"" + ""
				+ "\",\"Mac\":\"" + GetMAC()
				+ "\",\"AndroidId\":\"" + GetAndroidId()
				+ "\",\"OpenUdid\":\"" + ""
				+ "\",\"Model\":\"" + GetDeviceName()
				+ "\",\"Screen\":\"" + GetDeviceScreen()
				+ "\",\"Imei\":\"" + GetDeviceIMEI()
				+ "\",\"OsType\":\"" + "Android"
				+ "\",\"OsVersion\":\"" +GetAndroidVersion()
				+ "\",\"Isp\":\"" + GetSPN()
				+ "\",\"NetWork\":\"" +GetNetState()
				+ "\",\"Store\":\"" + "34014A004010000900"
				+ "\",\"PackageName\":\"" + mContext.getPackageName()
				+ "\"}";
		
		InitDevice(gameObjectName);
		// UnitySendMessage calls the method SetDeviceInfo on the GameObject named gameObjectName,
		// passing the JSON as its one string argument.
		UnityPlayer.UnitySendMessage(gameObjectName,"SetDeviceInfo",jsonData);
	}

	public String GetAndroidVersion(){
		return android.os.Build.VERSION.RELEASE;
	}

	public String GetAndroidId(){
		return Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
	}

	/**
	 * Uses the Wi-Fi adapter's reported address when it is non-null. Otherwise it returns whatever
	 * getGPRSLocalIpAddress yields, which is an interface address string, not a hardware address.
	 */
	public String GetMAC(){
		Util.LogInfo("getMacAddress start");
		String mac;
		WifiManager wifiManager=(WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);   //获取wifimanager
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo.getMacAddress()!=null)
		{
			mac = wifiInfo.getMacAddress();
			Util.LogInfo("wifi info mac =" + mac);
		}
		else{
			mac= getGPRSLocalIpAddress();
			Util.LogInfo("getGPRSLocalIpAddress =" + mac);
		}
		Util.LogInfo("mac="+mac);
		return mac;
	}

	/**
	 * Scans interfaces in enumeration order and returns the host address of the first non-loopback
	 * address found, which may be IPv4 or IPv6. If none is found, or a SocketException occurs, it
	 * returns the fixed fallback string.
	 */
	private String getGPRSLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Util.LogError(ex.toString());
		}
		return "00:00:00:00:00:00:00:00";
	}

	public String GetDeviceName(){
		// No separator is added, so brand "X" and model "Y1" give "XY1".
		return Build.BRAND + Build.MODEL;
	}

	public String GetDeviceScreen(){
		WindowManager windowManager = mContext.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point outPoint = new Point();
		// From API 17, getRealSize includes the area taken by system bars; older versions use
		// getSize, which can be smaller. For example, a 1080 by 1920 panel read with getRealSize
		// gives "1080*1920".
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(outPoint);
		} else {
			display.getSize(outPoint);
		}
		return ""+outPoint.x+"*"+outPoint.y;
	}

	public String GetDeviceIMEI(){
		return "";
	}

	public String GetDeviceLanguage(){
		return Locale.getDefault().getLanguage();
	}

	public String GetSPN(){
		String SPN ="";
		// Any exception leaves SPN as the empty string.
		try {
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			SPN = tm.getSimOperatorName();
		} catch (Exception e) {
		}
		return SPN;
	}

	private String GetNetState(){
		String ret="net";
		ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Only an active Wi-Fi network gives "wifi". Mobile, other network types and no active
		// network all report "net".
		if(networkInfo!=null && networkInfo.getType()==ConnectivityManager.TYPE_WIFI){
			ret="wifi";
		}
		return ret;
	}
}
