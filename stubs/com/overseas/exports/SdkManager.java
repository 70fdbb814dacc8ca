package com.overseas.exports;

import android.app.Activity;
import android.content.Intent;

import com.overseas.exports.sdk.SDKCallBackListener;

/**
 * Stand-in for the publisher SDK (sign-in and billing are not rebuilt here). Init succeeds (101)
 * once a channel id is set, else fails (103); login gives a guest user of that channel (210) after
 * init, else fails (212); the user centre logs the user out (215), or answers 251 with none logged
 * in; pay always answers unpaid (222) naming the order.
 */
public class SdkManager {
	private static final SdkManager instance = new SdkManager();
	private String channelId;
	private String userId;

	public static SdkManager defaultSDK() {
		return instance;
	}

	public void initSDK(Activity activity, SdkInitSetting setting, SDKCallBackListener listener) {
		channelId = setting.channelId;
		if (channelId != null) {
			listener.callBack(101, "{\"channelId\":\"" + channelId + "\"}");
		} else {
			listener.callBack(103, "{\"error\":\"no channel id\"}");
		}
	}

	public void login(Activity activity, SDKCallBackListener listener) {
		if (channelId == null) {
			listener.callBack(212, "{\"error\":\"not initialised\"}");
			return;
		}
		userId = "guest_" + channelId;
		listener.callBack(210, "{\"userId\":\"" + userId + "\",\"userType\":\"guest\",\"channelId\":\"" + channelId + "\"}");
	}

	public void showUserCenter(Activity activity, SDKCallBackListener listener) {
		if (userId == null) {
			listener.callBack(251, "{\"error\":\"not logged in\"}");
			return;
		}
		String loggedOut = userId;
		userId = null;
		listener.callBack(215, "{\"logout\":\"" + loggedOut + "\"}");
	}

	public void pay(Activity activity, int amount, String productId, String productName, String roleId, int serverId,
			String orderId, String customInfo, SDKCallBackListener listener) {
		listener.callBack(222, "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"amount\":" + amount
				+ ",\"status\":\"unpaid\"}");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public void onPause() {}

	public void onDestroy() {}
}
