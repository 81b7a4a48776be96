package com.caldania.activity;

import com.caldania.http.HttpCallback;

import org.json.JSONObject;

/**
 * Shows whether the SMS code was sent; when it was not, the countdown stops.
 */
class SendCodeCallback implements HttpCallback {
	final JqForgetpasswordActivity activity;

	SendCodeCallback(JqForgetpasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code) {
		// Clearing countingDown ends the countdown, which makes the button usable again.
		activity.countingDown = false;
		activity.handler.obtainMessage(3, "网络连接失败，请检查您的网络连接!").sendToTarget();
	}

	@Override
	public void onResult(Object result) {
		JSONObject json = (JSONObject) result;
		// Any code other than 1, or none, stops the countdown; the message is shown either way.
		if (json.optInt("code") != 1) {
			activity.countingDown = false;
		}
		activity.handler.obtainMessage(3, json.optString("msg")).sendToTarget();
	}
}
