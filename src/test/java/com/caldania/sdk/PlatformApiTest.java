package com.caldania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caldania.PlatformTest;
import com.caldania.config.SdkConfig;
import com.caldania.http.HttpCallback;
import com.caldania.model.PayResponse;
import com.caldania.model.PayResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PlatformApiTest extends PlatformTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Integer> codes = new ArrayList<Integer>();
	private final List<Object> objects = new ArrayList<Object>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			codes.add(msg.what);
			objects.add(msg.obj);
		}
	};

	private JSONObject login(String uname, String password) throws Exception {
		final AtomicReference<Object> reply = new AtomicReference<Object>();
		SdkApi.getInstance().login(context, 1, "key", "caldania", uname, password, new HttpCallback() {
			public void onError(int code) {
				reply.set(code);
			}

			public void onResult(Object result) {
				reply.set(result);
			}
		});
		idleUntil(() -> reply.get() != null);
		return (JSONObject) reply.get();
	}

	private void configure(String payTarget) {
		PaymentManager.getInstance().configure(context, 1, "key", "caldania", "bill1", SdkConfig.uid, "6", payTarget,
				"alipaywap", "s1", "", "gems", "0", "hero", "3", "", "r1", "", handler);
	}

	@Test
	public void visitorRegistersThenLogsInAndWrongPasswordIsRefused() throws Exception {
		JSONObject visitor = signIn("", "", "1");
		JSONObject login = login(visitor.getString("uname"), visitor.getString("password"));
		assertEquals(1, login.getInt("code"));
		assertEquals(visitor.getString("uid"), login.getString("uid"));
		JSONObject refused = login(visitor.getString("uname"), "wrong");
		assertEquals(0, refused.getInt("code"));
		assertEquals("密码错误", refused.getString("msg"));
	}

	@Test
	public void queryPayListsItemsOnlyWithASession() throws Exception {
		configure("1");
		PaymentManager.getInstance().queryPay(null);
		idleUntil(() -> codes.size() == 1);
		assertEquals("[7]", codes.toString());
		assertEquals("2", objects.get(0));
		signIn("", "", "1");
		PaymentManager.getInstance().queryPay(null);
		idleUntil(() -> codes.size() == 2);
		assertEquals(6, (int) codes.get(1));
		PayResult result = (PayResult) objects.get(1);
		assertEquals(5, result.getPayItems().size());
		assertEquals(10, result.getRate());
	}

	@Test
	public void payReportsTargetFiveApartFromTheOthers() throws Exception {
		signIn("", "", "1");
		configure("1");
		PaymentManager.getInstance().pay(null);
		idleUntil(() -> codes.size() == 1);
		configure("5");
		PaymentManager.getInstance().pay(null);
		idleUntil(() -> codes.size() == 2);
		assertEquals("[18, 8]", codes.toString());
		assertTrue(((PayResponse) objects.get(0)).getUrl().startsWith(server.url() + "/PayPage?order="));
		SdkConfig.token = "expired";
		PaymentManager.getInstance().pay(null);
		idleUntil(() -> codes.size() == 3);
		assertEquals(9, (int) codes.get(2));
	}

	@Test
	public void exitLogoutReportsElevenOrTwentyWithoutServer() throws Exception {
		signIn("", "", "1");
		ExitHelper.exit(context, handler);
		idleUntil(() -> codes.size() == 1);
		SdkConfig.serverUrl = "http://127.0.0.1:1";
		ExitHelper.exit(context, handler);
		idleUntil(() -> codes.size() == 2);
		assertEquals("[11, 20]", codes.toString());
	}
}
