package com.caldania.activity;

import com.caldania.http.HttpCallback;

import org.json.JSONObject;

/**
 * Closes the screen with the server's message when the password was reset, else shows it.
 */
class FindPasswordCallback implements HttpCallback {
	final JqForgetpasswordActivity activity;

	FindPasswordCallback(JqForgetpasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(int code) {
		// A network error only shows the message; the screen stays open.
		activity.handler.obtainMessage(3, "网络连接失败，请检查您的网络连接!").sendToTarget();
	}

	@Override
	public void onResult(Object result) {
		JSONObject json = (JSONObject) result;
		// Code 1 sends 4, which closes the screen; any other code, or none, sends 3.
		activity.handler.obtainMessage(json.optInt("code") == 1 ? 4 : 3, json.optString("msg")).sendToTarget();
	}
}
