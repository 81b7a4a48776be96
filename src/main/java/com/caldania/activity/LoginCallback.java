package com.caldania.activity;

import com.caldania.http.HttpCallback;

import org.json.JSONObject;

/**
 * Hands the login reply, with the account and password that were sent, to the login screen:
 * 1 when logged in, 2 with the message otherwise.
 */
class LoginCallback implements HttpCallback {
	final JqLoginActivity activity;
	private final String username;
	private final String password;

	LoginCallback(JqLoginActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onError(int code) {
		activity.handler.obtainMessage(2, "网络连接失败，请检查您的网络连接!").sendToTarget();
	}

	@Override
	public void onResult(Object result) {
		JSONObject json = (JSONObject) result;
		if (json.optInt("code") == 1) {
			try {
				// Adds the account and password that were sent, so LoginHandler can save them.
				// putOpt skips a null value, so for RegisterCallback the reply's own fields are
				// kept.
				json.putOpt("uname", username).putOpt("password", password);
			} catch (Exception e) {
			}
			// If adding them fails, the reply still goes on unchanged.
			activity.handler.obtainMessage(1, json).sendToTarget();
		} else {
			activity.handler.obtainMessage(2, json.optString("msg")).sendToTarget();
		}
	}
}
