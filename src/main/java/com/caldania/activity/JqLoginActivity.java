/*
 * Drives the login screen: it fills the user and password boxes from a remembered account, offers
 * a popup list of saved accounts, and handles login, visitor registration and navigation in one
 * click handler. Accounts come from AccountStore when it has any, and otherwise from a CacheStore
 * whose valid entries are also copied into AccountStore. The parallel lists accounts, passwords
 * and uids are shared state, rebuilt by loadSavedAccounts or loadStoredAccounts before each use.
 * Login outcomes reach the SDK as messages to JQSDK.handler, and onResume lets a freshly
 * registered account trigger a single automatic login.
 */
package com.caldania.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldania.codec.AccountStore;
import com.caldania.codec.CacheStore;
import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;
import com.caldania.http.RequestHandle;
import com.caldania.model.LoginMessageinfo;
import com.caldania.sdk.SdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

public class JqLoginActivity extends JqBaseActivity implements View.OnClickListener {
	EditText userEdit;
	EditText passwordEdit;
	private Button loginButton;
	private TextView directLoginView;
	private TextView registerView;
	PopupWindow accountPopup;
	Rect anchorRect;
	private RequestHandle loginRequest;
	private RequestHandle registerRequest;
	private String agent;
	private String account;
	private String password;
	private TextView forgetPasswordView;
	private ImageView userListButton;
	AccountStore accountStore;
	private CacheStore accountCache;
	private Timer timer;
	/**
	 * accounts, passwords and uids stay aligned: index i in each belongs to the same account, and
	 * both loaders clear all three before refilling them.
	 */
	List accounts = new ArrayList();
	List passwords = new ArrayList();
	List uids = new ArrayList();
	/**
	 * Holds the raw maps returned by AccountStore.getAccounts, each read by the keys account,
	 * password and uid.
	 */
	List storedAccounts = new ArrayList();
	Handler handler = new LoginHandler(this);

	private void login(String username, String password) {
		// The callback is built with the same username and password, so it still has the
		// credentials that were sent when the response arrives.
		loginRequest = SdkApi.getInstance().login(this, SdkConfig.appId, SdkConfig.appKey, agent, username, password,
				new LoginCallback(this, username, password));
	}

	final void sendLoginResult(String status, String msg, String appId, String uid, String time,
			String gameToken, String sessId) {
		LoginMessageinfo result = new LoginMessageinfo();
		result.setMsg(msg);
		result.setResult(status);
		result.setTime(time);
		result.setGametoken(gameToken);
		result.setUid(uid);
		result.setSessid(sessId);
		Message msgx = new Message();
		msgx.obj = result;
		// what = 1 marks a login result for JQSDK.handler, while JqPaymentActivity uses what = 2
		// for payment status.
		msgx.what = 1;
		JQSDK.handler.sendMessage(msgx);
	}

	private void initViews() {
		userEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_edit_user", "id"));
		passwordEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_edit_pwd", "id"));
		loginButton = (Button) findViewById(SdkConfig.getResourceId(this, "jq_login", "id"));
		directLoginView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_directly", "id"));
		registerView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_register", "id"));
		forgetPasswordView = (TextView) findViewById(SdkConfig.getResourceId(this, "jq_forgetpassword", "id"));
		userListButton = (ImageView) findViewById(SdkConfig.getResourceId(this, "userlist", "id"));
		loginButton.setOnClickListener(this);
		directLoginView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		forgetPasswordView.setOnClickListener(this);
		userListButton.setOnClickListener(this);
		Properties properties = new Properties();
		try {
			InputStream in = getAssets().open("caldania.properties");
			properties.load(in);
			in.close();
			agent = properties.getProperty("agent");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The timer is created here and cancelled in onDestroy, and it is used only to schedule
		// ShowPopupTask.
		timer = new Timer();
		accountStore = new AccountStore(this);
		accountCache = new CacheStore();
		// AccountStore takes priority, and the cache is read only when the store has no accounts.
		// In both cases the first entry fills the form and is cached in SdkConfig.
		if (accountStore.hasAccounts()) {
			String account = accountStore.getValue("account_file_name", "account_1");
			String password = accountStore.getPassword("password_1");
			String uid = accountStore.getValue("account_file_name", "uid_1");
			userEdit.setText(account);
			passwordEdit.setText(password);
			// 缓存 用户名,密码
			SdkConfig.cacheAccount(account, password, uid);
		} else if (accountCache.hasCachedAccounts()) {
			loadSavedAccounts();
			// get(0) needs at least one cache entry that splits into three colon-separated parts;
			// otherwise the list is empty and it throws IndexOutOfBoundsException.
			String account = (String) accounts.get(0);
			String password = (String) passwords.get(0);
			String uid = (String) uids.get(0);
			userEdit.setText(account);
			passwordEdit.setText(password);
			// 缓存 用户名,密码
			SdkConfig.cacheAccount(account, password, uid);
		}
	}

	private void showAccountPopup() {
		anchorRect = new Rect();
		// The user box's on-screen rectangle later sets the popup's width, so the list matches the
		// width of the field.
		userEdit.getGlobalVisibleRect(anchorRect);
		View containerView = LayoutInflater.from(this).inflate(SdkConfig.getResourceId(this, "jqpopwindow", "layout"), null);
		containerView.setOnTouchListener(new PopupTouchListener(this));
		// Refills the parallel lists from the same source initViews prefers, and the adapter is
		// bound to accounts, so a clicked position also indexes passwords and uids.
		if (accountStore.hasAccounts()) {
			loadStoredAccounts();
		} else {
			loadSavedAccounts();
		}
		ListView list = (ListView) containerView.findViewById(SdkConfig.getResourceId(this, "poplist", "id"));
		list.setAdapter(new ArrayAdapter(this, SdkConfig.getResourceId(this, "jqitem_count_list", "layout"), SdkConfig.getResourceId(this, "TextView", "id"), accounts));
		list.setOnItemClickListener(new AccountItemClickListener(this));
		accountPopup = new PopupWindow(containerView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		accountPopup.setFocusable(true);
		accountPopup.setAnimationStyle(SdkConfig.getResourceId(this, "jq_popwindow_anim_style", "style"));
		// The popup is only built here and not shown; onClick schedules ShowPopupTask right after
		// calling this.
		accountPopup.setWidth(anchorRect.width());
	}

	/**
	 * Reads the cache keys user0 to user(n-1), where n is the map size, and keeps only values that
	 * split on ':' into exactly three parts: account, password and uid. For example
	 * "name:secret:42" yields name, secret and 42, while "name:secret" or a missing key is
	 * dropped. A key numbered n or higher is never read.
	 */
	private void loadSavedAccounts() {
		accounts.clear();
		passwords.clear();
		uids.clear();
		Map hashMap = accountCache.readCachedAccounts();

		for (int i = 0; i < hashMap.size(); i++) {
			String account;
			String val = (String) hashMap.get("user" + i);
			if (val != null && val.split(":").length == 3) {
				account = val.split(":")[0];
			} else {
				account = "empty";
			}
			String password;
			if (val != null && val.split(":").length == 3) {
				password = val.split(":")[1];
			} else {
				password = "empty";
			}
			String uid;
			if (val != null && val.split(":").length == 3) {
				uid = val.split(":")[2];
			} else {
				uid = "empty";
			}
			// A part that is literally "empty" also drops the entry, because that word doubles as
			// the failure marker.
			if (!uid.equals("empty") && !account.equals("empty") && !password.equals("empty")) {
				accounts.add(account);
				passwords.add(password);
				uids.add(uid);
			}
		}
		// 倒序写入账号存储
		for (int i = hashMap.size() - 1; i >= 0; i--) {
			String account;
			String val = (String) hashMap.get("user" + i);
			if (val != null && val.split(":").length == 3) {
				account = val.split(":")[0];
			} else {
				account = "empty";
			}
			String password;
			if (val != null && val.split(":").length == 3) {
				password = val.split(":")[1];
			} else {
				password = "empty";
			}
			String uid;
			if (val != null && val.split(":").length == 3) {
				uid = val.split(":")[2];
			} else {
				uid = "empty";
			}
			if (!account.equals("empty") && !password.equals("empty") && !uid.equals("empty")) {
				accountStore.saveAccount(account, password, uid);
			}
		}
	}

	public void register(String uname, String password, String verifycode, String visitor) {
		registerRequest = SdkApi.getInstance().register(this, SdkConfig.appId, SdkConfig.appKey, agent, uname, password, verifycode,
				visitor, new RegisterCallback(this));
	}

	/**
	 * Returns false only when getAccounts yields null. The lists are cleared either way, so a
	 * false result leaves them empty.
	 */
	public boolean loadStoredAccounts() {
		accounts.clear();
		passwords.clear();
		uids.clear();
		storedAccounts = accountStore.getAccounts();
		if (storedAccounts != null) {
			for (int i = 0; i < storedAccounts.size(); i++) {
				// Each element is cast to HashMap, so getAccounts must return HashMap elements.
				accounts.add(((HashMap) storedAccounts.get(i)).get("account"));
				passwords.add(((HashMap) storedAccounts.get(i)).get("password"));
				uids.add(((HashMap) storedAccounts.get(i)).get("uid"));
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == SdkConfig.getResourceId(this, "jq_login", "id")) {
			// Unlike the password-reset screen, this input is not trimmed, so spaces are sent as
			// typed. An empty account is checked before an empty password, so only one message
			// shows.
			account = userEdit.getText().toString();
			password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(account)) {
				showMessage("账号不能为空！");
				return;
			} else if (TextUtils.isEmpty(password)) {
				showMessage("密码不为空！");
				return;
			} else {
				login(account, password);
			}
		} else if (v.getId() == SdkConfig.getResourceId(this, "jq_directly", "id")) {
			// Visitor registration passes empty credentials with "1" as the visitor argument.
			register("", "", "", "1");
		} else if (v.getId() == SdkConfig.getResourceId(this, "jq_register", "id")) {
			Intent intent = new Intent();
			intent.setClass(this, JqRegisterActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == SdkConfig.getResourceId(this, "jq_forgetpassword", "id")) {
			// The forget-password link opens JqUserinfoActivity with SdkConfig.forgetPasswordUrl
			// in the "url" extra, not JqForgetpasswordActivity.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("url", SdkConfig.forgetPasswordUrl);
			intent.setClass(this, JqUserinfoActivity.class);
			this.startActivity(intent);
		} else if (v.getId() == SdkConfig.getResourceId(this, "userlist", "id")) {
			if (accountStore.hasAccounts()) {
				showAccountPopup();
				// The 5 ms delay runs ShowPopupTask on the Timer's own thread after
				// showAccountPopup has built the window.
				timer.schedule(new ShowPopupTask(this), 5);
			} else if (accountCache.hasCachedAccounts()) {
				showAccountPopup();
				timer.schedule(new ShowPopupTask(this), 5);
			} else {
				showMessage("亲,快点登陆吧!");
			}

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SdkConfig.getResourceId(this, "jqlogin_main", "layout"));
		initViews();
	}

	protected void onDestroy() {
		// Cancelling the timer stops a pending ShowPopupTask from running once the activity is
		// gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reports "fail" with the message "back" and empty fields, and the default
			// handling then still closes the screen.
			sendLoginResult("fail", "back", "", "", "", "", "");
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();
		// registeredAccount, with keys user and password, takes precedence over rememberedAccount,
		// with keys user and pwd.
		if (SdkConfig.registeredAccount.size() != 0) {
			userEdit.setText(SdkConfig.registeredAccount.get("user"));
			passwordEdit.setText(SdkConfig.registeredAccount.get("password"));
			account = userEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// 登录判断
			if (SdkConfig.autoLogin) {
				// autoLogin is cleared before login, so a later onResume with the same registered
				// account fills the form without logging in again.
				SdkConfig.autoLogin = false;
				login(account, password);
			}
		} else if (SdkConfig.rememberedAccount.size() != 0) {
			userEdit.setText(SdkConfig.rememberedAccount.get("user"));
			passwordEdit.setText(SdkConfig.rememberedAccount.get("pwd"));
		}
	}
}
