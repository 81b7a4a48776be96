/*
 * Exercises the public JQSDK entry points against the local server: init with its update dialogs
 * and push service start, the floating icon with its menu and logout, exit confirmation, and
 * copying saved accounts to the cache. Each test records callback messages as text so their order
 * and content can be compared in one assertion.
 */
package com.caldania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caldania.PlatformTest;
import com.caldania.activity.JqForgetpasswordActivity;
import com.caldania.codec.AccountStore;
import com.caldania.codec.CacheStore;
import com.caldania.config.SdkConfig;
import com.caldania.push.PushService;
import com.caldania.view.JqTextView;
import com.caldania.view.UpdataDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class JQSDKTest extends PlatformTest {
	private final List<String> reported = new ArrayList<String>();
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Records each outcome as "Success <message>" or "fail <message>", so the whole list can be
	 * compared as one string.
	 */
	private InitListener initListener() {
		return new InitListener() {
			public void Success(String result) {
				reported.add("Success " + result);
			}

			public void fail(String error) {
				reported.add("fail " + error);
			}
		};
	}

	@Test
	public void initReportsSuccessAndStartsPushService() throws Exception {
		JQSDK.initInterface(game, 1, "key", initListener());
		// debugMode is set at the end of the update step in the init sequence, so once it holds,
		// init has reported and moved on.
		idleUntil(() -> SdkConfig.debugMode);
		assertEquals("[Success 初始化成功]", reported.toString());
		assertEquals(server.url() + "/ForgetPwd", SdkConfig.forgetPasswordUrl);
		// The push service start is the last init step checked here.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void initRefusedOrServerDownFails() throws Exception {
		// App id 0 is refused by the server, and the second attempt uses a port where nothing
		// listens. Both must report the same failure text.
		JQSDK.initInterface(game, 0, "key", initListener());
		idleUntil(() -> reported.size() == 1);
		assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast());
		SdkConfig.serverUrl = "http://127.0.0.1:1";
		JQSDK.initInterface(game, 1, "key", initListener());
		idleUntil(() -> reported.size() == 2);
		assertEquals("[fail fail, fail fail]", reported.toString());
		assertEquals("网络连接失败，请检查您的网络连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateDialogDownloadsOrIsPutOff() throws Exception {
		// A newer latest version than the app's makes the server offer an optional update.
		server.latestVersion = "1.1";
		JQSDK.initInterface(game, 1, "key", initListener());
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdataDialog);
		Dialog optional = ShadowDialog.getLatestDialog();
		optional.findViewById(SdkConfig.getResourceId(game, "button_updata", "id")).performClick();
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.url() + "/Download/update.apk", download.getDataString());
		// Choosing download opens the APK link with ACTION_VIEW and dismisses the dialog.
		assertFalse(optional.isShowing());

		// Raising the minimum version too makes the update forced. The dialog then can't be
		// cancelled, but its second button still dismisses it.
		server.minVersion = "1.1";
		JQSDK.initInterface(game, 1, "key", initListener());
		idleUntil(() -> ShadowDialog.getLatestDialog() != optional);
		Dialog forced = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(forced).isCancelable());
		forced.findViewById(SdkConfig.getResourceId(game, "next_button_updata", "id")).performClick();
		assertFalse(forced.isShowing());
		// The server is shared by the class's tests, so the versions are put back for the next
		// one.
		server.latestVersion = server.minVersion = "1.0";
	}

	/**
	 * Down and up at the same point never pass the 10-pixel move threshold, so the icon treats
	 * this as a tap and opens its menu.
	 */
	private static void tapIcon() {
		long now = SystemClock.uptimeMillis();
		JQSDK.icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		JQSDK.icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Index 0 is the logout item and index 1 is the password item, in the order the menu adds
	 * them.
	 */
	private static View menuItem(int index) {
		return ((ViewGroup) JqTextView.popupWindow.getContentView()).getChildAt(index);
	}

	@Test
	public void floatingIconShowsShrinksAndLogsOut() throws Exception {
		final List<Object> logouts = new ArrayList<Object>();
		JQSDK.setUserListener(new UserApiListenerInfo() {
			public void onLogout(Object json) {
				logouts.add(json);
			}
		});
		// Signs in as a visitor so there is a session for the first logout to end.
		signIn("", "", "1");
		JQSDK.assitiveTouch(game);
		assertNull(JQSDK.icon); // the player has not allowed overlays
		ShadowSettings.setCanDrawOverlays(true);
		JQSDK.assitiveTouch(game);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, JqTextView.params.type);
		// The icon is created hidden, and the push service's foreground check is what shows it.
		assertEquals(View.GONE, JQSDK.icon.getVisibility());
		JQSDK.isShow = true; // as the login screen leaves it
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		PushService service = controller.get();
		// Marks the game's process as in the foreground, which the service's check needs before it
		// shows the icon.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				game.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		service.checkForeground();
		idleUntil(() -> JQSDK.icon.getVisibility() == View.VISIBLE);
		// A negative x means the idle icon has snapped to the left edge with half of it off
		// screen.
		idleUntil(() -> JqTextView.params.x < 0);

		tapIcon();
		assertTrue(JqTextView.popupWindow.isShowing());
		menuItem(1).performClick();
		assertFalse(JqTextView.popupWindow.isShowing());
		Intent reset = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JqForgetpasswordActivity.class.getName(), reset.getComponent().getClassName());
		tapIcon();
		menuItem(0).performClick();
		idleUntil(() -> logouts.size() == 1);
		assertEquals("logout", logouts.get(0));
		tapIcon();
		menuItem(0).performClick();
		// The second logout has no session left and only gets the login prompt toast.
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		controller.destroy(); // its foreground check stops
		// The short sleep and idle run whatever the service posted before it stopped. Only then is
		// the icon hidden.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		JQSDK.icon.setVisibility(View.GONE);
		// Waiting two check periods: if any check still ran, the icon would become visible again.
		Thread.sleep(2 * PushService.checkPeriod);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, JQSDK.icon.getVisibility());
		// The SDK timer is cancelled so it does not keep running into later tests.
		JQSDK.timer.cancel();
	}

	@Test
	public void exitLogsOutAndReportsExitOrCancel() throws Exception {
		final List<String> exits = new ArrayList<String>();
		ExitListener listener = new ExitListener() {
			public void ExitSuccess(String msg) {
				exits.add("ExitSuccess " + msg);
			}

			public void fail(String failmsg) {
				exits.add("fail " + failmsg);
			}
		};
		JQSDK.exit(game, listener);
		// Cancel is reported through fail, and confirming exit reports ExitSuccess, in that order.
		ShadowDialog.getLatestDialog().findViewById(SdkConfig.getResourceId(game, "dialog_cancel", "id")).performClick();
		JQSDK.exit(game, listener);
		ShadowDialog.getLatestDialog().findViewById(SdkConfig.getResourceId(game, "dialog_exit", "id")).performClick();
		idleUntil(() -> exits.size() == 2);
		assertEquals("[fail fail, ExitSuccess exit]", exits.toString());
	}

	@Test
	public void saveUserToSdWritesTheSavedAccountsToTheCard() {
		AccountStore store = new AccountStore(game);
		store.saveAccount("ann", "pw1", "1");
		store.saveAccount("bob", "pw2", "2");
		// The account saved last is stored first, so it is written as user0 in the cache.
		JQSDK.saveUserToSd(game);
		Map<String, String> cached = new CacheStore().readCachedAccounts();
		assertEquals("bob:pw2:2", cached.get("user0"));
		assertEquals("ann:pw1:1", cached.get("user1"));
	}
}
