package com.caldania.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings and the state of the current session.
 */
public class SdkConfig {
	/**
	 * Base of the platform server: the API urls, written for https://api.sdk.example, are sent here.
	 */
	public static String serverUrl = "https://api.sdk.example";
	/**
	 * Static and shared by every screen; login and register write the session fields here.
	 */
	public static int appId;
	public static String appKey = "";
	public static String sessionId = "";
	public static String token = "";
	public static String uid = "";
	public static String userName = "";
	public static String forgetPasswordUrl = "";
	// qq, phone
	public static Map<String, String> serviceContact = new HashMap<String, String>();
	// user, password: the account just registered
	public static Map<String, String> registeredAccount = new HashMap<String, String>();
	// user, pwd: the account last shown on the login screen
	public static Map<String, String> rememberedAccount = new HashMap<String, String>();
	/**
	 * Set after a registration so the login screen logs in with registeredAccount.
	 */
	public static boolean autoLogin = false;
	public static boolean debugMode = false;

	public static int getResourceId(Context context, String name, String type) {
		// Looks the resource up by name in the host app's package; 0 when there is none.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Remembers the account for the login screen and makes its uid the current one.
	 */
	public static void cacheAccount(String account, String password, String uid) {
		rememberedAccount.put("user", account);
		rememberedAccount.put("pwd", password);
		SdkConfig.uid = uid;
	}
}
