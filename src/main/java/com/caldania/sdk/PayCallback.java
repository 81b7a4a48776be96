/*
 * Turns the payment reply into messages on the PaymentManager's handler. It reads payTarget from
 * the manager when the reply arrives, so a configure call made in between changes which success
 * code is used.
 */
package com.caldania.sdk;

import com.caldania.http.HttpCallback;
import com.caldania.model.PayResponse;

class PayCallback implements HttpCallback {

	final PaymentManager owner;

	PayCallback(PaymentManager owner) {
		this.owner = owner;
	}

	@Override
	public void onError(int code) {

		owner.sendMessage(9, "网络连接失败，请检查您的网络连接",
				owner.handler);

	}

	@Override
	public void onResult(Object result) {

		// pay target "5" reports success with its own message code
		if (owner.payTarget.equals("5")) {
			PayResponse payResponse = (PayResponse) result;

			if (payResponse.isSuccess()) {

				owner.sendMessage(8, result,
						owner.handler);

			} else {
				// Failures send code 9 with the server's code turned into a string.
				owner.sendMessage(9, payResponse.getCode()
						+ "", owner.handler);
			}

		} else {

			PayResponse payResponse = (PayResponse) result;

			if (payResponse.isSuccess()) {

				owner.sendMessage(18, result,
						owner.handler);

			} else {
				owner.sendMessage(9, payResponse.getCode()
						+ "", owner.handler);
			}

		}
	}

}
