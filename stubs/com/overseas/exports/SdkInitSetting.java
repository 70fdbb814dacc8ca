package com.overseas.exports;

/**
 * Stand-in for the publisher SDK's init settings.
 */
public class SdkInitSetting {
	String channelId;
	String appKey;
	boolean debug;

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
