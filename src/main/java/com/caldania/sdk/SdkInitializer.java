package com.caldania.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.caldania.common.InitListener;
import com.caldania.config.SdkConfig;
import com.caldania.model.DataResult;
import com.caldania.view.UpdataDialog;

/**
 * Starts the SDK for a game, one step at a time through MessageHandler's codes: the startup
 * request (36, 38), the update check (34, 32), then the push service (37, 103, 35).
 */
public class SdkInitializer {
	final Context context;
	final Handler handler;
	final InitListener callback;
	private final String agent;
	private final boolean checkUpdate;
	UpdataDialog optionalDialog;
	UpdataDialog forcedDialog;

	public SdkInitializer(Context context, String agent, boolean checkUpdate, InitListener callback) {
		this.context = context;
		this.agent = agent;
		this.checkUpdate = checkUpdate;
		this.callback = callback;
		this.handler = new MessageHandler(this);
		// The constructor only queues code 36; the startup request begins when MessageHandler
		// handles it on its looper.
		handler.sendEmptyMessage(36);
	}

	void sendMessage(int what, Object obj, Handler handler) {
		ExitHelper.sendMessage(what, obj, handler);
	}

	void loadData() {
		SdkApi.getInstance().init(context, SdkConfig.appId, SdkConfig.appKey, agent, new DataCallback(this));
	}

	/**
	 * Keeps the platform's service contact and forget-password page, reports success, and goes on
	 * to the update check and the push service.
	 */
	void handlePay(DataResult result) {
		// serviceContact is shared static state, so these values replace any from an earlier init.
		SdkConfig.serviceContact.put("qq", result.getQq());
		SdkConfig.serviceContact.put("phone", result.getPhone());
		SdkConfig.forgetPasswordUrl = result.getForgetUrl();
		callback.Success(result.getMessage());
		// 34 is queued before 37, so the update check is handled ahead of the push step.
		handler.sendEmptyMessage(34);
		handler.sendEmptyMessage(37);
	}

	/**
	 * Asks for an update, then lets the push service start (the flag that 37 waits for).
	 */
	void requestUpdate() {
		// With checkUpdate false no request is made, but the flag below is still set, so the push
		// step can go on.
		if (checkUpdate) {
			SdkApi.getInstance().checkUpdate(context, SdkConfig.appId, SdkConfig.appKey, agent,
					new UpdateCallback(this));
		}
		SdkConfig.debugMode = true;
	}

	void checkPush() {
		Log.i("kk", "push service started");
	}

	/**
	 * Mode 1 offers the update, mode 2 forces it (the dialog can't be cancelled), others show none.
	 */
	void showUpdateDialog(String versionName, String url, String content, int mode) {
		int theme = SdkConfig.getResourceId(context, "jq_MyDialog", "style");
		// For example, versionName "1.2" and content "Fixes" show as the two lines "1.2" and
		// "Fixes".
		String text = versionName + "\n" + content;
		if (mode == 1) {
			optionalDialog = new UpdataDialog(context, theme, text, new OptionalUpdateListener(this, url));
			optionalDialog.show();
		} else if (mode == 2) {
			forcedDialog = new UpdataDialog(context, theme, text, new ForcedUpdateListener(this, url));
			// Back and outside taps no longer close it; only its buttons do.
			forcedDialog.setCancelable(false);
			forcedDialog.show();
		}
	}

	void downloadUpdate(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets startActivity work when context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
