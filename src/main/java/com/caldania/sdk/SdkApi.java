/*
 * Builds the form parameters for each SDK endpoint and hands them, with the agent value, to
 * HttpClient2.request, returning its handle and leaving the reply to the given callback. Every
 * call shares a base of app id, version, device type, SDK version, package version and a
 * clock-based request id. Every call except checkUpdate adds the udid, and every call except init
 * adds the session id and token from SdkConfig. DeviceInfo is created on the first call and reused
 * by later ones.
 */
package com.caldania.sdk;

import android.content.Context;

import com.caldania.net.HttpClient2;
import com.caldania.config.SdkConfig;
import com.caldania.http.HttpCallback;
import com.caldania.http.RequestHandle;
import com.caldania.codec.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class SdkApi {
	public static String logTag = "ExampleSDK";
	/**
	 * Single shared instance, built on the first getInstance call.
	 */
	private static SdkApi instance = null;
	/**
	 * Sent as the device parameter in every request; nothing here reassigns it, so it is always 1.
	 */
	private static int deviceType = 1;
	/**
	 * Built from the Context passed to whichever request method runs first; later contexts are not
	 * used to rebuild it.
	 */
	DeviceInfo deviceInfo;
	private SdkApi() {

	}

	public static SdkApi getInstance() {
		if (instance == null)
			instance = new SdkApi();
		return instance;
	}

	/**
	 * Carries no session id or token, only app and device data such as identifiers, screen, model
	 * and system details.
	 */
	public RequestHandle init(Context context, int appid, String agent,
			String version, final HttpCallback httpCallback) {

		// Appending "" to each value turns a null getter result into the text "null" rather than a
		// null map entry.
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");
		params.put("imei", deviceInfo.getImei() + "");
		params.put("screen", deviceInfo.getScreen() + "");
		params.put("serial", deviceInfo.getSerial() + "");
		params.put("mobile", deviceInfo.getMobile() + "");
		params.put("systeminfo", deviceInfo.getSystemInfo() + "");
		// The request id is the current time in milliseconds, so two calls in the same millisecond
		// share the same id.
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sysversion", deviceInfo.getSysVersion() + "");
		// The SDK version is a literal repeated in every method, so changing it means editing each
		// one.
		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("model", deviceInfo.getModel() + "");
		params.put("imsi", deviceInfo.getImsi() + "");
		params.put("mac", deviceInfo.getMac() + "");
		params.put("idfa", "");
		params.put("idfv", "");
		params.put("iscrack", "1");
		params.put("ua", "");

		// Each method has its own fixed endpoint URL; only the agent travels outside the params
		// map.
		return HttpClient2.request("https://api.sdk.example/Api/Common/SdkInit", httpCallback, params,
				agent);

	}

	/**
	 * Asks the server to send an SMS to the given mobile number; type is passed through unchanged.
	 */
	public RequestHandle requestSms(Context context, int appid, String agent,
			String version, final String mobile, final String type,
			HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		// Session id and token are read from SdkConfig's static fields at call time, so a value
		// set after this call does not affect this request.
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		params.put("mobile", mobile + "");
		params.put("type", type + "");
		return HttpClient2.request("https://api.sdk.example/Api/Common/RequestSMS", httpCallback,
				params, agent);

	}

	/**
	 * Sends the user name, password, verification code and visitor flag as plain form fields on
	 * top of the session base.
	 */
	public RequestHandle register(Context context, int appid, String agent,
			String version, final String uname, final String password,
			final String verifycode, final String visitor,
			HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		params.put("uname", uname + "");
		params.put("password", password + "");
		params.put("verifycode", verifycode + "");
		params.put("visitor", visitor + "");

		return HttpClient2.request("https://api.sdk.example/Api/Common/Register", httpCallback, params,
				agent);

	}

	/**
	 * Takes every order and role field as a separate String. PaymentManager.pay supplies them
	 * positionally, so reordering parameters here would silently mix up fields without any compile
	 * error.
	 */
	public RequestHandle pay(Context context, int appid, String agent,
			String version, final String uid, final String amount,
			final String paytarget, final String paychar, final String pwd,
			final String billno, final String extrainfo, final String subject,
			final String serverid, final String istest, final String rolename,
			final String rolelevel, final String roleId,
			HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		params.put("uid", uid + "");
		params.put("amount", amount + "");
		params.put("paytarget", paytarget + "");
		params.put("paychar", paychar + "");
		params.put("pwd", pwd + "");
		params.put("billno", billno + "");
		params.put("extrainfo", extrainfo + "");
		params.put("subject", subject + "");
		params.put("serverid", serverid + "");

		params.put("istest", istest + "");
		params.put("rolename", rolename + "");
		params.put("rolelevel", rolelevel + "");
		params.put("roleid", roleId + "");

		return HttpClient2.request("https://api.sdk.example/Api/Member/CenterToPay", httpCallback, params,
				agent);

	}

	/**
	 * Unlike the other methods it sends no udid. The token is added without appending "", so a
	 * null token stays null in the map instead of becoming "null".
	 */
	public RequestHandle checkUpdate(Context context, int appid, String agent,
			String version, HttpCallback httpCallback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token);

		return HttpClient2.request("https://api.sdk.example/Api/Common/SdkUpdate", httpCallback, params,
				agent);

	}

	/**
	 * Sends the user name and password on top of the session base; interpreting the reply is left
	 * to the callback.
	 */
	public RequestHandle login(Context context, int appid, String agent,
			String version, final String uname, final String password,
			HttpCallback httpCallback) {
		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		params.put("uname", uname + "");
		params.put("password", password + "");

		return HttpClient2.request("https://api.sdk.example/Api/Common/Login", httpCallback, params,
				agent);

	}

	/**
	 * Sends only the shared base parameters; PaymentManager.queryPay uses it with a
	 * QueryPayCallback.
	 */
	public RequestHandle getPay(Context context, int appid, String agent,
			String version, HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		return HttpClient2.request("https://api.sdk.example/Api/Member/GetPay", httpCallback, params,
				agent);

	}

	/**
	 * Identifies the account by mobile number and verification code; no new password is part of
	 * this request.
	 */
	public RequestHandle resetPassword(Context context, int appid,
			String agent, String version, final String mobile,
			final String verifycode, HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		params.put("mobile", mobile + "");
		params.put("verifycode", verifycode + "");

		return HttpClient2.request("https://api.sdk.example/Api/Common/ResetPwd", httpCallback,
				params, agent);

	}

	/**
	 * Sends only the shared base parameters to the logout endpoint; ExitHelper.exit calls it with
	 * an InitCallback.
	 */
	public RequestHandle logout(Context context, int appid, String agent,
			String version, HttpCallback httpCallback) {

		if (deviceInfo == null)
			deviceInfo = new DeviceInfo(context);

		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appid + "");
		params.put("ver", version + "");
		params.put("device", deviceType + "");
		params.put("udid", deviceInfo.getUdid() + "");

		params.put("sdkversion", "1.0");
		params.put("pkversion", deviceInfo.getPkVersion() + "");
		params.put("requestid", System.currentTimeMillis() + "");
		params.put("sessid", SdkConfig.sessionId + "");
		params.put("token", SdkConfig.token + "");

		return HttpClient2.request("https://api.sdk.example/Api/Member/Loginout", httpCallback, params,
				agent);

	}

}
