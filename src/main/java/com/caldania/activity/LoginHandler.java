/*
 * Handles the login reply on the handler's thread. For what 1, the JSON, with uname and password
 * added by LoginCallback, is saved to the account store and remembered in SdkConfig with its
 * session id and token. It is then reported to the game through sendLoginResult before the screen
 * closes. For what 2, the text is shown.
 */
package com.caldania.activity;

import android.os.Handler;
import android.os.Message;

import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;

import org.json.JSONObject;

/**
 * 1: logged in, the account is saved, the session kept and the game told; 2: the message is shown.
 */
class LoginHandler extends Handler {
	final JqLoginActivity activity;

	LoginHandler(JqLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			JSONObject json = (JSONObject) msg.obj;
			// optString gives "" for a missing key. For quick play the callback's putOpt of null
			// adds nothing, so uname is empty unless the server's reply itself has it.
			String account = json.optString("uname");
			String password = json.optString("password");
			String uid = json.optString("uid");
			activity.accountStore.saveAccount(account, password, uid);
			SdkConfig.cacheAccount(account, password, uid);
			SdkConfig.userName = account;
			SdkConfig.sessionId = json.optString("sessid");
			SdkConfig.token = json.optString("token");
			JQSDK.isShow = true;
			// The int appId is turned into text by concatenating an empty string.
			activity.sendLoginResult("success", json.optString("msg"), SdkConfig.appId + "", uid,
					json.optString("time"), SdkConfig.token, SdkConfig.sessionId);
			activity.finish();
			break;
		case 2:
			activity.showMessage((String) msg.obj);
			break;
		}
	}
}
