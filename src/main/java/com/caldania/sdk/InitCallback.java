/*
 * Maps the logout reply to Handler messages: code 11 carries the successful InitResponse, and code
 * 20 carries text, either the server's message or a fixed network-failure text.
 */
package com.caldania.sdk;

import android.os.Handler;

import com.caldania.http.HttpCallback;
import com.caldania.model.InitResponse;

class InitCallback implements HttpCallback {

	private final Handler handler;

	InitCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onError(int code) {
		ExitHelper.sendMessage(20,"网络连接失败，请检查您的网络连接!", handler);
	}

	@Override
	public void onResult(Object result) {

		// A null result is reported the same way as a transport error.
		if (result != null) {
			InitResponse initResponse = (InitResponse) result;
			if (initResponse.isSuccess()) {
				ExitHelper.sendMessage(11, result,
						handler);

			} else {
				ExitHelper.sendMessage(20,initResponse.getMessage(), handler);
			}
		} else {
			ExitHelper.sendMessage(20,"网络连接失败，请检查您的网络连接!", handler);
		}

	}

}
