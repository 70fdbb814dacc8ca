/*
 * Passes named game calls to SdkManager.defaultSDK() and reports the results back through
 * Util.CallUnityFunc. TwSdkInit stores a channel id and, on its first call only, runs
 * checkNetwork. That path shows a quit dialog when there is no network, waits when no channel is
 * set, and otherwise calls initSDK on the UI thread, whose callback sets sdkInitStatus. Login
 * requires sdkInitStatus, and until it is set login only retries checkNetwork. The JSON entry
 * points parse fields and hand them to TwSdkPay or TwSdkWebPay. Web pay opens WebViewActivity with
 * a form body. The owning activity must forward onActivityResult, onPause and onDestroy.
 */
package tw.velnorix.mjh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.overseas.exports.SdkInitSetting;
import com.overseas.exports.SdkManager;
import com.overseas.exports.sdk.SDKCallBackListener;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TwSdkMgr implements ICustomFuncs
{
	// 自定义函数名称列表
    @Override
    public String[] GetCustomFuncs()
    {
        return new String[]
        {
            "TwSdkLogin",
			"TwSdkInit",
			"TwSdkPay",
			"TwSdkBind",
			"TwSdkPayJson",
			"TwSdkWebPay",
			"TwSdkWebPayJson"
        };
    }

    @Override
    public String[] GetStaticFuncs()
    {
        return null;
    }

    @Override
    public String[] GetActivityFuncs()
    {
        return null;
    }
	
	/**
	 * Written only by the initSDK callback: true on code 101, false on every other code.
	 * TwSdkLogin checks it.
	 */
	boolean sdkInitStatus;
	/**
	 * True after login code 210. Any other login code, or bind code 215, sets it to false.
	 */
	boolean sdkLoginStatus;
	String userID;
	String userType;
	String id;
	FragmentActivity mainActivity;
	public TwSdkMgr(FragmentActivity act)
	{
		mainActivity = act;
	}
	/**
	 * Null until TwSdkInit runs. checkNetwork only logs and waits while it is null.
	 */
	String channelId;
	/**
	 * Makes TwSdkInit start initialization once. Later calls only replace channelId, and retries
	 * come from TwSdkLogin calling checkNetwork.
	 */
	boolean isInited;
	
	public void TwSdkInit(String cid) 
	{
		channelId = cid;
		if ( !isInited ) 
		{
			isInited = true;
			Util.LogInfo("TwSdkMgr::InitSDK() " + channelId );
			checkNetwork();
			Util.LogInfo("TwSdkMgr::InitSDK() end");
		}
	}
	
	public void TwSdkLogin()
	{
		final FragmentActivity activity = mainActivity;
		Util.LogInfo("TwSdkMgr::doSDKLogin");
		// Before init succeeds, the call only retries init and does not queue the login, so the
		// caller must call again.
		if ( !sdkInitStatus )
		{
			checkNetwork();
			Util.LogInfo("Please Wait Until Initialized");
		}
		else
		{
			// The SDK calls in this class are made inside runOnUiThread.
			activity.runOnUiThread( new Runnable() {
	            @Override
	            public void run() {
			    	try
			    	{
			        	SdkManager.defaultSDK().login(activity, new SDKCallBackListener() {
			            public void callBack(int code, String responseData) 
			            {
			                Util.LogInfo("SDKLoginCallBack " + responseData );
			               // Code 210 reports OnLoginSuc. Code 212 and every other code report
			               // OnLoginFail, and both pass responseData through.
			               switch (code) 
			               {
			                case 210: 
			                	sdkLoginStatus = true;
			                	Util.CallUnityFunc("OnLoginSuc", responseData );
			                    break;
			                case 212: 
			                	sdkLoginStatus = false;
			                	Util.CallUnityFunc("OnLoginFail", responseData );
			                    break;
			                default:
			                	sdkLoginStatus = false;
			                	Util.CallUnityFunc("OnLoginFail", responseData );
			                    break;
			                }
			            }
					});
			    	}
			    	catch(Exception e )
			    	{
			    		// An exception is only logged, and the game gets no login callback.
			    		Util.LogError( e.getMessage() ); 
			    	}
		        }
		    });
		}
	}
	
	public void TwSdkBind()
	{
		final FragmentActivity activity = mainActivity;
		Util.LogInfo("TwSdkMgr::doSdkSwitchAccount");
		activity.runOnUiThread( new Runnable() {
	        @Override
	        public void run() {
			    try 
				{
					SdkManager.defaultSDK().showUserCenter(activity, new SDKCallBackListener() 
					{
					    @Override
					    public void callBack(int code, String responseData) 
						{			
						    // Code 215 clears the login state and reports "true". Codes 251, 252
						    // and 253 report "false". Any other code reports nothing.
						    switch (code) 
							{
							    case 215:
							    	Util.LogInfo(responseData);
							    	sdkLoginStatus = false;
							    	Util.CallUnityFunc("OnSwitchEnd", "true" );
							        break;
							    case 251:
							    	Util.LogInfo(responseData);
							    	Util.CallUnityFunc("OnSwitchEnd", "false" );
							        break;
							    case 252:
							    	Util.LogInfo(responseData);
							    	Util.CallUnityFunc("OnSwitchEnd", "false" );
							        break;
							    case 253:
							    	Util.LogInfo(responseData);
							    	Util.CallUnityFunc("OnSwitchEnd", "false" );
							        break;
							}
					    }
					});
			    } 
				catch (Exception e) 
				{
			    	e.printStackTrace();
			    }
	        }
		});
	}

	
	/**
	 * Static, so it holds the last joined pay arguments across every instance. Only TwSdkPay
	 * writes it.
	 */
	static String params = "";
	public void TwSdkWebPay(String url, String productId, String productName, int price, String sdkId, String roleID,String serverID)
	{
		// Builds a form body, e.g.
		// gameType=MJH&userid=u1&serverId=1&roleUniId=r1&ProductName=Diamond60&Amount=60&Currency=TWD&gameproductId=p1.
		// Each value is URL-encoded, and the currency is always TWD.
		String webPayData = "gameType=MJH";
		
		webPayData += "&userid=" + Uri.encode(sdkId);
		webPayData += "&serverId=" + Uri.encode(serverID);
		webPayData += "&roleUniId=" + Uri.encode(roleID);
		webPayData += "&ProductName=" + Uri.encode(productName);
		// The price is an int and is added without encoding.
		webPayData += "&Amount=" + price;
		webPayData += "&Currency=TWD";
		webPayData += "&gameproductId=" + Uri.encode(productId);
		
		// WebViewActivity receives the target URL and the encoded body as the extras "url" and
		// "postData".
		Intent intent = new Intent(mainActivity, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("postData", webPayData);
		mainActivity.startActivity(intent);
	}
	
	/**
	 * Logs page start, finish and resource loads under tag "mx". For errors it calls super, so
	 * WebViewClient's default handling still runs, and for SSL errors that default cancels the
	 * load.
	 */
	class WebviewDlgClient extends WebViewClient
	{
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) 
	    {
	    	Log.i("mx", "onPageStarted " + url );
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) 
	    {
	    	Log.i("mx", "onPageFinished " + url );
	    }
	    
	    @Override
	    public void onLoadResource (WebView view, String url) 
	    {
	    	Log.i("mx", "onLoadResource " + url );
	    }
	    
    	@Override
    	public void onReceivedError ( WebView view, WebResourceRequest request, WebResourceError error)
    	{
            super.onReceivedError(view, request, error);
	    	Log.e("mx", "onReceivedError = " + error.toString() );
        }

    	@Override
    	public void onReceivedHttpError ( WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
    	{
	    	Log.e("mx", "onReceivedHttpError = " + errorResponse.toString() );
            super.onReceivedHttpError(view, request, errorResponse);
        }
    	
        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
        {
            super.onReceivedSslError(view, handler, error);
	    	Log.e("mx", "onReceivedSslError = " + error.toString() );
        }
   
	}
	
	public void TwSdkWebPayJson(String jsonStr)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String productId;
			String productName;
			String roleId;
			String serverID;
			// Each getString or getInt call throws JSONException when its key is missing. That
			// exception is caught below and printed, and then no pay page opens.
			String url = jsonObject.getString("url");
			String sdkid = jsonObject.getString("sdkId");
			serverID = jsonObject.getString("serverId");
			roleId = jsonObject.getString("roleId");
			productName = jsonObject.getString("productName");
			// JSONObject.getInt also accepts a numeric string such as "60".
			int price = jsonObject.getInt("price");
			productId = jsonObject.getString("productId");
			TwSdkWebPay(url,productId,productName,price,sdkid,roleId,serverID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void TwSdkPayJson(String jsonStr)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(jsonStr);
			String productId;
			String productName;
			String orderID;
			String roleId;
			String roleName;
			String customInfo;
			String serverName;
			String serverID;
			productId = jsonObject.getString("productId");
			productName = jsonObject.getString("productName");
			orderID = jsonObject.getString("orderID");
			roleId = jsonObject.getString("roleId");
			roleName = jsonObject.getString("roleName");
			// 只校验字段存在，值不使用
			jsonObject.getString("roleLevel");
			int vipLv = jsonObject.getInt("vip");
			serverID = jsonObject.getString("serverId");
			serverName = jsonObject.getString("serverName");
			customInfo = jsonObject.getString("extension");
			// The price arrives as a string and is parsed with Integer.parseInt. A value such as
			// "60.5" throws NumberFormatException, which this catch does not handle.
			String price = jsonObject.getString("price");
			int amount = Integer.parseInt(price);
			TwSdkPay(productId,productName,orderID,amount,roleId,roleName,vipLv,serverID,serverName,customInfo);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void TwSdkPay(String productId, String productName,String orderID, int amount,String roleID,String roleName, int vipLevel,String serverID,String serverName, String customInfo) 
	{
	    final FragmentActivity activity = mainActivity;
	    // The values are kept in this call's own array, in this order: amount, productId,
	    // productName, roleID, serverID, orderID, customInfo. params only joins them for the log.
	    final String[] ps = { String.valueOf(amount), productId, productName, roleID, serverID, orderID, customInfo };
	    params = TextUtils.join(",", ps);
	    Util.LogInfo("doSdkPay," + params);
	
	    activity.runOnUiThread(new Runnable() 
		{

		@Override
	        public void run() 
			{
			    try 
				{
					// ps[0] (amount) and ps[4] (serverID) are parsed back to int, so serverID must
					// be an integer string, such as "1" giving 1. If parsing fails, the exception
					// is caught below and logged.
					SdkManager.defaultSDK().pay(activity, Integer.parseInt(ps[0]), ps[1],ps[2],ps[3],Integer.parseInt(ps[4]), ps[5] ,ps[6], new SDKCallBackListener() 
					{			
					    @Override
					    public void callBack(int code, String responseData) 
						{
					
						    // Code 223 reports "success" and 221 reports "cancel". Code 222 and
						    // every other code pass responseData through as the result.
						    switch (code) 
							{
							    case 223:
							    	Util.LogInfo("doSdkPay Success"); 
							    	Util.CallUnityFunc("OnPayResult", "success");
							        break;
							    case 221:
							    	Util.LogInfo("doSdkPay Cancel"); 
							    	Util.CallUnityFunc("OnPayResult", "cancel");
							        break;
							    case 222:
							    	Util.LogInfo("doSdkPay Error" + responseData); 
							    	Util.CallUnityFunc("OnPayResult", responseData); 
							        break;
							    default:
							    	Util.LogInfo("doSdkPay Fail " + responseData); 
							    	Util.CallUnityFunc("OnPayResult", responseData); 
							        break;
							}
					    }
					});
			    } 
				catch (Exception e) 
				{
			    	e.printStackTrace();
					Util.LogInfo(e.getMessage());
			}
	        }
		});
	}
	
	public void checkNetwork() 
	{
		// With no network, both dialog buttons end the process through System.exit(0). The
		// settings button first starts the system settings screen.
		if (!APNUtil.isNetworkAvailable(mainActivity))
		{
			AlertDialog.Builder ab = new AlertDialog.Builder(mainActivity);
			ab.setMessage(R.string.sdk_check_network);
			ab.setPositiveButton(R.string.sdk_settings,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
					Settings.ACTION_SETTINGS);
					mainActivity.startActivityForResult(intent,0);
					System.exit(0);
				}
			});
			
			ab.setNegativeButton(R.string.sdk_quit,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		} 
		else if ( channelId == null )
		{
			// Only logs here. Init runs on a later checkNetwork call made once a channel is set,
			// such as from TwSdkLogin.
			Util.LogInfo("Wait Until Set Channel");
		}
		else
		{
			Util.LogInfo("InitSDK ing");
			mainActivity.runOnUiThread( new Runnable() {
	            @Override
	            public void run() {
				    try 
					{     
						SdkInitSetting sdkInitSetting = new SdkInitSetting();
						sdkInitSetting.setChannelId(channelId);
						Util.LogInfo("SetChanelId = " + channelId);
						sdkInitSetting.setAppKey("YOUR_APP_KEY");
						sdkInitSetting.setDebug(false);
						
						SdkManager.defaultSDK().initSDK(mainActivity, sdkInitSetting,new SDKCallBackListener() 
						{
					        @Override
					        public void callBack(int code, String responseData) 
							{
						
							    // Code 101 marks init as done. Code 103 and any other code leave
							    // sdkInitStatus false, and the default case logs the code and
							    // message together.
							    switch (code) 
								{
								    case 101:
								    	sdkInitStatus = true;
								    	Util.LogInfo("INIT_SUCCESS, msg = " + responseData); 
								        break;
								    case 103:
								    	sdkInitStatus = false;
								    	Util.LogInfo("INIT_FAIL, msg = " + responseData);  
								        break;
								    default:
									{
								    	sdkInitStatus = false;
								    	String pMsg = String.format(Locale.getDefault(),"初始化失败（其它）：code=%d _ msg=%s", code, responseData);
				                      	Util.LogInfo("INIT_ERROR:" + pMsg);  
				                      	break;
									}
						    	}
						    }
						});
				    } 
					catch (Exception e) 
					{
				    	e.printStackTrace();
				    }
				}
		    });
		}
	}
	
	/*
	* 处理activity运行结果
	*/
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Passes activity results on to the SDK, and the owning activity must call this for them
		// to arrive.
		SdkManager.defaultSDK().onActivityResult(requestCode, resultCode, data);
	}
	
	public void onPause()
	{
	    SdkManager.defaultSDK().onPause();
	}
	
	public void onDestroy()
	{
	    SdkManager.defaultSDK().onDestroy();
	}
}
