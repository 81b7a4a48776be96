/*
 * Turns an HTTP reply into handler messages for JqTextView: code 11 carries a successful
 * InitResponse, and code 20 carries an error text to show.
 */
package com.caldania.view;

import com.caldania.http.HttpCallback;
import com.caldania.model.InitResponse;

class JqTextViewCallback implements HttpCallback {
	final JqTextView view;
	
	JqTextViewCallback(JqTextView view) {
		this.view = view;
	}
	@Override
	public void onError(int errorCode) {
		view.sendMessage(20, "网络连接失败，请检查您的网络连接!", this.view.handler);
	}
	@Override
	public void onResult(Object obj) {
		if (obj != null) {
			// Any non-null result is assumed to be an InitResponse, so another type throws
			// ClassCastException.
			InitResponse response = (InitResponse) obj;
			if (response.isSuccess())
				view.sendMessage(11, obj, this.view.handler);
			else
				view.sendMessage(20, response.getMessage(), this.view.handler);
		} else {
			view.sendMessage(20, "网络连接失败，请检查您的网络连接!", this.view.handler);
		}
	}
}
