/*
 * Registers an account from the two fields. onClick checks that neither is empty and sends them
 * with the agent read from the assets file. The reply goes through the handler, so its UI work
 * runs on the handler's thread. On success the account is stored in SdkConfig.registeredAccount,
 * autoLogin is set and the screen closes; otherwise the server's message or a network message is
 * shown.
 */
package com.caldania.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.caldania.config.SdkConfig;
import com.caldania.http.HttpCallback;
import com.caldania.sdk.SdkApi;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Registers an account; the login screen then logs in with it.
 */
public class JqRegisterActivity extends JqBaseActivity implements View.OnClickListener {
	private EditText userEdit;
	private EditText passwordEdit;
	private String agent;
	/**
	 * A message with what 1 closes the screen. Any other what shows msg.obj as text.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				finish();
			} else {
				showMessage((String) msg.obj);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SdkConfig.getResourceId(this, "jqregister", "layout"));
		userEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_reg_user", "id"));
		passwordEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_reg_pwd", "id"));
		findViewById(SdkConfig.getResourceId(this, "jq_reg_button", "id")).setOnClickListener(this);
		findViewById(SdkConfig.getResourceId(this, "jq_reg_back", "id")).setOnClickListener(this);
		// If caldania.properties is missing or cannot be read, agent stays null, the error is
		// printed and the screen still opens.
		Properties properties = new Properties();
		try {
			InputStream in = getAssets().open("caldania.properties");
			properties.load(in);
			in.close();
			agent = properties.getProperty("agent");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is told apart by its resource id, and any other click counts as the
		// register button.
		if (v.getId() == SdkConfig.getResourceId(this, "jq_reg_back", "id")) {
			finish();
			return;
		}
		final String account = userEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(account)) {
			showMessage("账号不能为空！");
		} else if (TextUtils.isEmpty(password)) {
			showMessage("密码不为空！");
		} else {
			SdkApi.getInstance().register(this, SdkConfig.appId, SdkConfig.appKey, agent, account, password, "", "0",
					new HttpCallback() {
						public void onError(int code) {
							handler.obtainMessage(2, "网络连接失败，请检查您的网络连接!").sendToTarget();
						}

						public void onResult(Object result) {
							JSONObject json = (JSONObject) result;
							if (json.optInt("code") == 1) {
								// These writes happen before the message is sent, so they are
								// already in place when the handler closes the screen.
								SdkConfig.registeredAccount.put("user", account);
								SdkConfig.registeredAccount.put("password", password);
								SdkConfig.autoLogin = true;
								handler.sendEmptyMessage(1);
							} else {
								handler.obtainMessage(2, json.optString("msg")).sendToTarget();
							}
						}
					});
		}
	}
}
