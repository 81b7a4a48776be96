/*
 * Reports the pay-query reply to the PaymentManager's handler: code 6 with the PayResult on
 * success, or code 7 with the server code as a string or a fixed network-failure text.
 */
package com.caldania.sdk;

import com.caldania.http.HttpCallback;
import com.caldania.model.PayResult;

class QueryPayCallback implements HttpCallback {

	final PaymentManager owner;

	QueryPayCallback(PaymentManager owner) {
		this.owner = owner;
	}

	@Override
	public void onError(int code) {
		owner.sendMessage(7, "网络连接失败，请检查您的网络连接",
				owner.handler);
	}

	@Override
	public void onResult(Object result) {
		PayResult payResult = (PayResult) result;
		if (payResult.isSuccess()) {

			owner.sendMessage(6, result,
					owner.handler);

		} else {
			owner.sendMessage(7, payResult.getCode()
					+ "", owner.handler);
		}
	}

}
