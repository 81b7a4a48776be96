/*
 * Lets a user recover a password by phone: a tap on the code button requests an SMS code, disables
 * that button and starts a CountdownRunnable thread, and a tap on the reset button sends the phone
 * number and the entered code to SdkApi. Both requests carry the agent value read from the
 * caldania.properties asset. The callbacks, the runnable and the handler are all given this
 * activity, so they can reach its package-private fields.
 */
package com.caldania.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caldania.config.SdkConfig;
import com.caldania.http.RequestHandle;
import com.caldania.sdk.SdkApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JqForgetpasswordActivity extends JqBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private EditText phoneEdit, codeEdit;
	Button codeButton;
	private Button passwordButton;
	private String phone;
	private String code;
	/**
	 * Package-private, like secondsLeft and codeButton, so the countdown runnable and the handler
	 * can reach them through the activity they are given.
	 */
	boolean countingDown = true;
	int secondsLeft = 0;
	Handler handler = new ForgetPasswordHandler(this);
	private String agent;
	private RequestHandle sendCodeRequest;
	private RequestHandle resetRequest;

	private void initViews() {
		// Views are looked up by resource name through SdkConfig.getResourceId, so each name and
		// type pair must exist among the app's resources.
		backButton = (ImageView) findViewById(SdkConfig.getResourceId(this, "jq_changeback", "id"));
		backButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_edit_changeiphone", "id"));
		codeEdit = (EditText) findViewById(SdkConfig.getResourceId(this, "jq_edit_changecord", "id"));
		codeButton = (Button) findViewById(SdkConfig.getResourceId(this, "jq_changecodebt", "id"));
		passwordButton = (Button) findViewById(SdkConfig.getResourceId(this, "jq_changepassword", "id"));
		codeButton.setOnClickListener(this);
		passwordButton.setOnClickListener(this);

		Properties properties = new Properties();
		try {
			// If the asset is missing or unreadable, the IOException is only printed and agent
			// stays null, and that null is then passed into both requests.
			InputStream in = getAssets().open("caldania.properties");
			properties.load(in);
			in.close();
			agent = properties.getProperty("agent");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void resetPassword(String phone, String code) {
		resetRequest = SdkApi.getInstance().resetPassword(this, SdkConfig.appId, SdkConfig.appKey, agent, this.phone, code,
				new FindPasswordCallback(this));
	}

	public void sendCode(String phone) {
		sendCodeRequest = SdkApi.getInstance().requestSms(this, SdkConfig.appId, SdkConfig.appKey, agent, phone, "3", new SendCodeCallback(this));
	}

	@Override
	public void onClick(View v) {
		// Each click resolves the ids by name again, so these branches must use the same names as
		// initViews.
		if (v.getId() == SdkConfig.getResourceId(this, "jq_changeback", "id")) {
			finish();
		} else if (v.getId() == SdkConfig.getResourceId(this, "jq_changecodebt", "id")) {
			// 获取验证码
			phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else {
				sendCode(phone);
				countingDown = true;
				// The button is made unclickable and relabelled right after the request is sent,
				// so repeated taps cannot send another code while the countdown runs.
				codeButton.setClickable(false);
				codeButton.setText("发送60秒");
				new Thread(new CountdownRunnable(this)).start();
			}
		} else if (v.getId() == SdkConfig.getResourceId(this, "jq_changepassword", "id")) {
			// 重置密码
			phone = phoneEdit.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
			} else {
				code = codeEdit.getText().toString().trim();
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else {
					resetPassword(phone, code);
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up its views in this
		// layout.
		setContentView(SdkConfig.getResourceId(this, "jq_changepassword", "layout"));
		initViews();
	}
}
