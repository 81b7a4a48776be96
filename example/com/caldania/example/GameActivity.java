/*
 * Example: a game's Activity integrating the SDK (init, login, pay, exit).
 * The listeners only print what the SDK reports; ExampleGame drives it.
 */
package com.caldania.example;

import android.app.Activity;
import android.os.Bundle;

import com.caldania.common.ApiListenerInfo;
import com.caldania.common.ExitListener;
import com.caldania.common.InitListener;
import com.caldania.common.JQSDK;
import com.caldania.model.LoginMessageinfo;
import com.caldania.model.PaymentInfo;

/**
 * Each result field starts null and is set only by its own step's listener. ExampleGame polls
 * these fields to tell that a step has finished.
 */
public class GameActivity extends Activity {
	/**
	 * The same id and key are passed again to JQSDK on init, login and pay.
	 */
	static final int APP_ID = 1;
	static final String APP_KEY = "demo-key";

	public String initResult, loginResult, payResult, exitResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both callbacks set initResult, so a caller waiting on it also stops when init fails.
		JQSDK.initInterface(this, APP_ID, APP_KEY, new InitListener() {
			public void Success(String result) {
				initResult = "Success " + result;
				System.out.println("init: " + initResult);
			}

			public void fail(String error) {
				initResult = "fail " + error;
				System.out.println("init: " + initResult);
			}
		});
	}

	public void login() {
		JQSDK.login(this, APP_ID, APP_KEY, new ApiListenerInfo() {
			public void onSuccess(Object obj) {
				// The listener receives an Object, and this cast assumes JQSDK passes a
				// LoginMessageinfo.
				LoginMessageinfo info = (LoginMessageinfo) obj;
				loginResult = info.getResult();
				System.out.println("login: result=" + info.getResult() + " uid=" + info.getUid()
						+ " token=" + info.getGametoken());
			}
		});
	}

	public void pay() {
		PaymentInfo info = new PaymentInfo();
		info.setAppid(APP_ID);
		info.setAppKey(APP_KEY);
		// The bill number is built from the current time in milliseconds, e.g. order-123456, so
		// two calls in the same millisecond give the same number.
		info.setBillno("order-" + System.currentTimeMillis());
		info.setAmount("6");
		info.setSubject("60 gems");
		info.setServerid("1");
		info.setRoleid("r1");
		info.setRolename("Hero");
		info.setRolelevel("10");
		info.setIstest("0");
		JQSDK.payment(this, info, new ApiListenerInfo() {
			public void onSuccess(Object obj) {
				// String.valueOf turns a null reply into the text "null", so payResult is set even
				// then and the wait on it still ends.
				payResult = String.valueOf(obj);
				System.out.println("pay: " + payResult);
			}
		});
	}

	public void exit() {
		JQSDK.exit(this, new ExitListener() {
			public void ExitSuccess(String msg) {
				exitResult = "ExitSuccess " + msg;
				System.out.println("exit: " + exitResult);
			}

			// The failure branch also sets exitResult, so the wait ends either way.
			public void fail(String msg) {
				exitResult = "fail " + msg;
				System.out.println("exit: " + exitResult);
			}
		});
	}
}
