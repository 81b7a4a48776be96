/*
 * Gives each test class one local PlatformServer and resets the shared SdkConfig and JQSDK statics
 * before every test. Network replies come on background threads, so tests wait with idleUntil,
 * which drains the paused main looper between checks. signIn registers an account and copies its
 * session fields into SdkConfig for tests that need a logged-in player.
 */
package com.caldania;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;
import com.caldania.http.HttpCallback;
import com.caldania.sdk.SdkApi;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import platform.PlatformServer;

/**
 * Runs the SDK against the stand-in platform server on 127.0.0.1, with the session state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
	/**
	 * Static and started once per class, so state a test changes on it lasts into the next test of
	 * the same class.
	 */
	protected static PlatformServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the server take any free port, and server.url() then gives the address to
		// use.
		server = PlatformServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetSdk() {
		// Set again before each test because a test may point serverUrl at an unreachable port.
		SdkConfig.serverUrl = server.url();
		SdkConfig.appId = 1;
		SdkConfig.appKey = "key";
		SdkConfig.sessionId = "";
		SdkConfig.token = "";
		SdkConfig.uid = "";
		SdkConfig.userName = "";
		SdkConfig.registeredAccount.clear();
		SdkConfig.rememberedAccount.clear();
		SdkConfig.autoLogin = false;
		SdkConfig.debugMode = false;
		JQSDK.icon = null;
		JQSDK.isShow = true;
	}

	/** Runs the main looper until the condition holds; replies arrive from other threads. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Main-thread messages posted by request threads only run when the looper is idled
			// here, so each round drains them before checking.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails the test once 10 seconds have passed without the condition holding. Between
			// rounds it sleeps 10 ms so request threads can progress.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Registers through SdkApi and keeps the session, as a login does. */
	public static JSONObject signIn(String uname, String password, String visitor) throws Exception {
		// Written by the request thread and read by the test thread, so an AtomicReference is used
		// to hold the reply.
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		SdkApi.getInstance().register(RuntimeEnvironment.getApplication(), 1, "key", "caldania", uname, password,
				"", visitor, new HttpCallback() {
					public void onError(int code) {
						reply.set(code);
					}

					public void onResult(Object result) {
						reply.set(result);
					}
				});
		idleUntil(() -> reply.get() != null);
		// An error reply stores an Integer code, and this cast then throws, so a failed
		// registration fails the calling test.
		JSONObject json = (JSONObject) reply.get();
		SdkConfig.sessionId = json.optString("sessid");
		SdkConfig.token = json.optString("token");
		SdkConfig.uid = json.optString("uid");
		return json;
	}
}
