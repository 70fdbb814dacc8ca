package com.overseas.exports.sdk;

/**
 * Stand-in for the publisher SDK's callback: a result code and the SDK's response text.
 */
public interface SDKCallBackListener {
	void callBack(int code, String responseData);
}
