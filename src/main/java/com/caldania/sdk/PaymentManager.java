/*
 * Holds one shared set of payment parameters: configure stores them, then pay or queryPay sends
 * them through SdkApi, and the callbacks post results to the stored Handler. configure must run
 * before either request, because both read context, appId, agent and version from the fields. The
 * fields persist until the next configure, so a second pay resends the last order unless
 * reconfigured.
 */
package com.caldania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.caldania.http.RequestHandle;

public class PaymentManager {

	private Context context;
	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * parameters.
	 */
	private static PaymentManager instance = null;
	Handler handler;

	private int appId;
	private String agent = "";
	private String version;

	private String serverId = "";
	private String billNo = "";
	private String amount = "";
	private String extraInfo = "";
	private String subject = "";
	private String uid = "";
	String payTarget;
	private String payChar;
	private String isTest = "";
	private String roleName;
	private String roleLevel;
	private String roleId;
	private String pwd;

	private String reserved1 = "";
	private String reserved2 = "";
	private String reserved3 = "";

	private PaymentManager() {

	}

	public static PaymentManager getInstance() {
		if (instance == null)
			instance = new PaymentManager();
		return instance;
	}

	/**
	 * Fills a pooled Message from the handler and posts it to that same handler; the callbacks
	 * pass the manager's handler here.
	 */
	public static void sendMessage(int what, Object obj, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void configure(Context activity, int appid, String agent,
			String version, String billno, String uid, String amount,
			String payTarget, String payChar, String serverid,
			String extrainfo, String subject, String istest, String roleName,
			String roleLevel, String rolePowerId, String roleId,
			String pwd, Handler handler) {

		this.context = activity;
		this.appId = appid;
		this.version = version;
		this.agent = agent;
		this.payTarget = payTarget;

		this.serverId = serverid;
		this.billNo = billno;
		this.amount = amount;
		this.payChar = payChar;
		this.extraInfo = extrainfo;
		this.subject = subject;

		this.uid = uid;
		this.isTest = istest;

		this.handler = handler;

		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.roleId = roleId;
		this.pwd = pwd;

	}

	/**
	 * Sends only the app-level fields; QueryPayCallback then posts code 6 on success or 7 on
	 * failure.
	 */
	public void queryPay(RequestHandle requestHandle) {
		SdkApi.getInstance().getPay(context, appId, agent,
				version, new QueryPayCallback(this));
	}

	public void pay(RequestHandle requestHandle) {
		SdkApi
				.getInstance()
				.pay(this.context, this.appId, this.agent, this.version,
						this.uid, this.amount, this.payTarget, this.payChar,
						this.pwd, this.billNo, this.extraInfo, this.subject,
						this.serverId, this.isTest, this.roleName,
						this.roleLevel, this.roleId, new PayCallback(this));
	}

}
