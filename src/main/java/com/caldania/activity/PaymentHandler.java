/*
 * Maps the payment screen's message codes to UI work. It either shows the pay item list, shows a
 * failure message with its prefix, or passes the reply's url to openWebPay. Any other code is
 * ignored.
 */
package com.caldania.activity;

import android.os.Handler;
import android.os.Message;

import com.caldania.model.PayResponse;
import com.caldania.model.PayResult;

/**
 * Takes PaymentManager's codes: 6 the pay items, 7 and 9 a failure, 8 and 18 the order's pay page.
 */
class PaymentHandler extends Handler {
	final JqPaymentActivity activity;

	PaymentHandler(JqPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6:
			activity.showPaymentInfo((PayResult) msg.obj);
			break;
		case 7:
			activity.showMessage("获取支付方式失败：" + msg.obj);
			break;
		case 8:
		case 18:
			activity.openWebPay(10, ((PayResponse) msg.obj).getUrl());
			break;
		case 9:
			activity.showMessage("支付失败：" + msg.obj);
			break;
		}
	}
}
