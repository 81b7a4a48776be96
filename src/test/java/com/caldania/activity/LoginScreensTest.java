/*
 * Drives the login, register, password-link and password-reset screens through their views against
 * the local server. Each screen is built from the Intent its caller started, so the launch path is
 * covered too. Results reported to the game's ApiListenerInfo collect in reported, and server
 * round trips are awaited with idleUntil.
 */
package com.caldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.caldania.PlatformTest;
import com.caldania.codec.AccountStore;
import com.caldania.codec.CacheStore;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;
import com.caldania.model.LoginMessageinfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginScreensTest extends PlatformTest {
	private final List<LoginMessageinfo> reported = new ArrayList<LoginMessageinfo>();
	/**
	 * A fresh game activity per test instance serves as the caller that JQSDK starts screens from.
	 */
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * JQSDK.login only starts an activity, and Robolectric does not launch it. The recorded Intent
	 * is built into the screen so the extras the SDK passes reach it.
	 */
	private ActivityController<JqLoginActivity> openLogin() {
		JQSDK.login(game, 1, "key", new ApiListenerInfo() {
			public void onSuccess(Object json) {
				reported.add((LoginMessageinfo) json);
			}
		});
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(JqLoginActivity.class, intent).setup();
	}

	/**
	 * The unchecked cast lets callers assign straight to EditText or Button. A wrong target type
	 * fails only at that assignment.
	 */
	private static <T> T view(Activity activity, String id) {
		return (T) activity.findViewById(SdkConfig.getResourceId(activity, id, "id"));
	}

	private static void type(Activity activity, String id, String text) {
		EditText edit = view(activity, id);
		edit.setText(text);
	}

	private static void click(Activity activity, String id) {
		activity.findViewById(SdkConfig.getResourceId(activity, id, "id")).performClick();
	}

	@Test
	public void loginSavesTheAccountAndReportsTheSession() throws Exception {
		// The account is registered first so the login request has a known uid to be compared
		// against.
		String uid = signIn("player1", "secret1", "0").getString("uid");
		JqLoginActivity login = openLogin().get();
		type(login, "jq_edit_user", "player1");
		type(login, "jq_edit_pwd", "secret1");
		click(login, "jq_login");
		idleUntil(() -> reported.size() == 1);
		LoginMessageinfo info = reported.get(0);
		assertEquals("success", info.getResult());
		assertEquals(uid, info.getUid());
		assertEquals(SdkConfig.token, info.getGametoken());
		assertEquals(SdkConfig.sessionId, info.getSessid());
		// Slot 1 of the account store is expected to hold the account just logged in with.
		assertEquals("player1", new AccountStore(login).getValue("account_file_name", "account_1"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void emptyFieldsRefusedPasswordAndBackKey() throws Exception {
		signIn("player2", "secret2", "0");
		JqLoginActivity login = openLogin().get();
		// The empty-field checks raise their toasts at once without a request, so they are
		// asserted without waiting.
		click(login, "jq_login");
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, "jq_edit_user", "player2");
		click(login, "jq_login");
		assertEquals("密码不为空！", ShadowToast.getTextOfLatestToast());
		type(login, "jq_edit_pwd", "wrong");
		click(login, "jq_login");
		// A wrong password needs a server reply, so the toast is awaited.
		idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Leaving with the back key is reported to the game as a failure with message "back".
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> reported.size() == 1);
		assertEquals("fail", reported.get(0).getResult());
		assertEquals("back", reported.get(0).getMsg());
	}

	@Test
	public void quickPlaySavesTheVisitorAccountAsLoggedIn() throws Exception {
		JqLoginActivity login = openLogin().get();
		click(login, "jq_directly");
		idleUntil(() -> reported.size() == 1);
		assertEquals("success", reported.get(0).getResult());
		AccountStore store = new AccountStore(login);
		assertEquals(reported.get(0).getUid(), store.getValue("account_file_name", "uid_1"));
		// Quick play creates a visitor account, and it is stored like a normal login with its name
		// starting with "guest".
		assertTrue(store.getValue("account_file_name", "account_1").startsWith("guest"));
	}

	@Test
	public void registerThenTheLoginScreenLogsIn() throws Exception {
		ActivityController<JqLoginActivity> login = openLogin();
		click(login.get(), "jq_register");
		Intent intent = shadowOf(login.get()).getNextStartedActivity();
		JqRegisterActivity register = Robolectric.buildActivity(JqRegisterActivity.class, intent).setup().get();
		type(register, "jq_reg_user", "newplayer");
		type(register, "jq_reg_pwd", "secret3");
		click(register, "jq_reg_button");
		idleUntil(register::isFinishing);
		// The finished register screen hands control back to the login screen. Pausing and
		// resuming it is what the test expects to produce the success report.
		login.pause().resume();
		idleUntil(() -> reported.size() == 1);
		assertEquals("success", reported.get(0).getResult());
		assertEquals("newplayer", SdkConfig.userName);
	}

	@Test
	public void savedAccountsPopupFillsTheFields() throws Exception {
		JqLoginActivity empty = openLogin().get();
		click(empty, "userlist");
		assertEquals("亲,快点登陆吧!", ShadowToast.getTextOfLatestToast());
		// Entries are "account:password:uid" joined by '#', matching what CodecTest reads back as
		// user0 and user1.
		new CacheStore().save("", "", "", "ann:pw1:1#bob:pw2:2#");
		JqLoginActivity login = openLogin().get();
		// A login screen opened after the cache is written fills in the first cached entry.
		assertEquals("ann", ((EditText) view(login, "jq_edit_user")).getText().toString());
		click(login, "userlist");
		idleUntil(() -> login.accountPopup.isShowing());
		ListView list = (ListView) login.accountPopup.getContentView()
				.findViewById(SdkConfig.getResourceId(login, "poplist", "id"));
		// Position 1 is the second cached entry. Choosing it fills both fields and closes the
		// popup.
		list.performItemClick(null, 1, 1);
		assertEquals("bob", ((EditText) view(login, "jq_edit_user")).getText().toString());
		assertEquals("pw2", ((EditText) view(login, "jq_edit_pwd")).getText().toString());
		assertFalse(login.accountPopup.isShowing());
	}

	@Test
	public void forgetPasswordLinkOpensThePage() throws Exception {
		SdkConfig.forgetPasswordUrl = server.url() + "/ForgetPwd";
		JqLoginActivity login = openLogin().get();
		click(login, "jq_forgetpassword");
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(JqUserinfoActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(JqUserinfoActivity.class, intent).setup().get();
		// The page's WebView is expected to be the first child of the content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(SdkConfig.forgetPasswordUrl, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void passwordResetWithSmsCodeAndCountdown() throws Exception {
		// Registering the phone number as the account name is what lets the server accept the code
		// request below.
		signIn("13800000000", "secret4", "0");
		JqForgetpasswordActivity reset = Robolectric.buildActivity(JqForgetpasswordActivity.class).setup().get();
		click(reset, "jq_changecodebt");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(reset, "jq_edit_changeiphone", "13800000000");
		click(reset, "jq_changecodebt");
		Button codeButton = view(reset, "jq_changecodebt");
		// The countdown label and the disabled button appear at once on click, before the server
		// answers.
		assertEquals("发送60秒", codeButton.getText().toString());
		assertFalse(codeButton.isClickable());
		idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		click(reset, "jq_changepassword");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// The SMS code is read from the server, since no real message is sent.
		type(reset, "jq_edit_changecord", server.smsCode("13800000000"));
		click(reset, "jq_changepassword");
		idleUntil(reset::isFinishing);
		reset.countingDown = false;
		assertEquals("密码已重置，新密码已通过短信发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void countdownEndsWhenTheCodeIsRefused() throws Exception {
		JqForgetpasswordActivity reset = Robolectric.buildActivity(JqForgetpasswordActivity.class).setup().get();
		type(reset, "jq_edit_changeiphone", "13900000000");
		click(reset, "jq_changecodebt");
		Button codeButton = view(reset, "jq_changecodebt");
		// A refused number must end the countdown, so the test waits until the button can be
		// clicked again and its label is restored.
		idleUntil(codeButton::isClickable);
		assertEquals("获取验证码", codeButton.getText().toString());
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
	}
}
