/*
 * Covers the payment screen from JQSDK.payment to the result dialog. The screen loads its pay
 * options and the shared service contact, and an option opens the web pay page. The page's result
 * is fed back as an activity result, and closing the dialog reports "close" to the game.
 */
package com.caldania.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.caldania.PlatformTest;
import com.caldania.common.ApiListenerInfo;
import com.caldania.common.JQSDK;
import com.caldania.config.SdkConfig;
import com.caldania.model.PaymentInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PaymentScreenTest extends PlatformTest {
	private final List<Object> reported = new ArrayList<Object>();
	private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * The bill number, amount and subject are fixed, and the screen is built from the Intent
	 * JQSDK.payment started.
	 */
	private JqPaymentActivity openPayment() {
		PaymentInfo info = new PaymentInfo();
		info.setAppid(1);
		info.setAppKey("key");
		info.setBillno("bill7");
		info.setAmount("6");
		info.setSubject("60 gems");
		JQSDK.payment(game, info, new ApiListenerInfo() {
			public void onSuccess(Object json) {
				reported.add(json);
			}
		});
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(JqPaymentActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, String id) {
		return ((TextView) activity.findViewById(SdkConfig.getResourceId(activity, id, "id"))).getText().toString();
	}

	@Test
	public void payItemToWebPageToResultDialog() throws Exception {
		// The option query needs a signed-in session. Without one, as in the second test, the
		// server refuses it.
		signIn("payer", "secret5", "0");
		SdkConfig.userName = "payer";
		// Filled in by hand because no init step runs here to store the platform's contact
		// details.
		SdkConfig.serviceContact.put("qq", "800012345");
		SdkConfig.serviceContact.put("phone", "400-800-1234");
		JqPaymentActivity payment = openPayment();
		GridView grid = (GridView) payment.findViewById(SdkConfig.getResourceId(payment, "jq_cardgrid", "id"));
		// The grid fills when the option query answers. The test expects five options from the
		// server.
		idleUntil(() -> grid.getAdapter().getCount() == 5);
		assertEquals("60", text(payment, "jq_moneytv"));
		assertEquals("Caldania游戏平台", text(payment, "jq_pingtaitv"));
		assertEquals("800012345", text(payment, "jq_qqtv"));
		assertEquals("400-800-1234", text(payment, "jq_iphoentv"));
		assertEquals("payer", text(payment, "jq_usernametv"));

		grid.performItemClick(null, 0, 0);
		idleUntil(() -> shadowOf(payment).peekNextStartedActivity() != null);
		Intent web = shadowOf(payment).getNextStartedActivity();
		assertEquals(JqpayWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith(server.url() + "/PayPage?order="));
		JqpayWebActivity page = Robolectric.buildActivity(JqpayWebActivity.class, web).setup().get();
		page.result("订单1：未支付");
		idleUntil(page::isFinishing);
		// Robolectric does not route the web page's result back on its own, so the page's result
		// code and Intent are delivered to the payment screen here.
		shadowOf(payment).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView result = (TextView) dialog.findViewById(SdkConfig.getResourceId(payment, "jq_result", "id"));
		assertEquals("订单1：未支付", result.getText().toString());
		dialog.findViewById(SdkConfig.getResourceId(payment, "jqresultbutton", "id")).performClick();
		idleUntil(() -> reported.size() == 1);
		assertEquals("close", reported.get(0));
		assertTrue(payment.isFinishing());
	}

	@Test
	public void refusedQueryShowsTheFailureAndBackReportsClose() throws Exception {
		JqPaymentActivity payment = openPayment();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// The toast carries the server's refusal code after the colon.
		assertEquals("获取支付方式失败：2", ShadowToast.getTextOfLatestToast());
		payment.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntil(() -> reported.size() == 1);
		assertEquals("close", reported.get(0));
	}
}
