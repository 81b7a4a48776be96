/*
 * Reads the agent entry from a properties asset, then starts the server logout request. An
 * InitCallback turns the reply into Message codes on the caller's Handler, and the request handle
 * is kept in a static field.
 */
package com.caldania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldania.http.RequestHandle;
import com.caldania.config.SdkConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 * Sends the logout request when the game exits and reports its outcome to the given Handler as
 * Message codes.
 */
public class ExitHelper {

	/**
	 * Holds the handle of the latest logout request; each exit call overwrites it.
	 */
	public static RequestHandle exitRequest;

	public static void sendMessage(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public static void exit(Context activity,Handler handler) {

		String agent = "";
		try {
			Properties prop = new Properties();
			InputStream in = activity.getAssets().open("caldania.properties");
			prop.load(in);
			in.close();
			agent = prop.getProperty("agent");
		} catch (Exception e) {

		}
		exitRequest = SdkApi.getInstance().logout(activity,
				SdkConfig.appId, SdkConfig.appKey, agent,
				new InitCallback(handler));
	}

}
