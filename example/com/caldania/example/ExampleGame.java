/*
 * Example run (not a test, asserts nothing): plays GameActivity against the
 * stand-in platform server under Robolectric. Run it with
 *   mvn -B -o test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.caldania.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.caldania.activity.JqLoginActivity;
import com.caldania.activity.JqPaymentActivity;
import com.caldania.config.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import platform.PlatformServer;

/**
 * Each phase calls one GameActivity method and drives the screen it starts by hand. It then waits
 * until that phase's result field is set. The server is stopped in finally even when a wait times
 * out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	@Test
	public void play() throws Exception {
		PlatformServer server = PlatformServer.start(0);
		// The server's url replaces SdkConfig.serverUrl before the activity is built, because
		// onCreate already calls JQSDK.initInterface.
		SdkConfig.serverUrl = server.url();
		try {
			System.out.println("== init");
			// setup() takes the activity through create, start and resume, so onCreate has run
			// before the polling starts.
			final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return game.initResult != null;
				}
			});

			System.out.println("== login (quick play)");
			game.login();
			// Robolectric only records the started intent and does not launch it. The login screen
			// is built from that intent by hand, so it gets the same extras.
			Intent intent = shadowOf(game).getNextStartedActivity();
			JqLoginActivity login = Robolectric.buildActivity(JqLoginActivity.class, intent).setup().get();
			// The view named jq_directly is clicked here. The reply reaches the game only after
			// the main looper has run the handler's message.
			login.findViewById(id(login, "jq_directly")).performClick();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return game.loginResult != null;
				}
			});

			System.out.println("== pay (then back)");
			game.pay();
			intent = shadowOf(game).getNextStartedActivity();
			JqPaymentActivity pay = Robolectric.buildActivity(JqPaymentActivity.class, intent).setup().get();
			// The grid fills only after the pay items arrive, so its count is polled rather than
			// read at once.
			final GridView grid = (GridView) pay.findViewById(id(pay, "jq_cardgrid"));
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getCount() > 0;
				}
			});
			System.out.println("pay items: " + grid.getCount());
			// The back key leaves without paying. The wait below ends only once the pay listener
			// has set payResult, so this path must also report to the game.
			pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return game.payResult != null;
				}
			});

			System.out.println("== exit");
			game.exit();
			// The exit dialog is taken from ShadowDialog, and its view is looked up by name in the
			// game's package.
			ShadowDialog.getLatestDialog().findViewById(id(game, "dialog_exit")).performClick();
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return game.exitResult != null;
				}
			});
		} finally {
			server.stop();
		}
	}

	/**
	 * Ids are looked up by name at run time, and getIdentifier returns 0 when the package has no
	 * such resource.
	 */
	private static int id(Context ctx, String name) {
		return SdkConfig.getResourceId(ctx, name, "id");
	}

	/** Runs the main looper until the condition holds (replies come from other threads), 10 s at most. */
	private static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, 10000 ms from now. Each round runs what is queued on
		// the main looper and then sleeps 10 ms, which allows roughly a thousand rounds before the
		// timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
