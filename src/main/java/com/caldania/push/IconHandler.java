/*
 * Applies icon visibility on the handler's thread: code 52 shows and 53 hides JQSDK.icon, both
 * only when the icon exists and isShow is true.
 */
package com.caldania.push;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.caldania.common.JQSDK;

class IconHandler extends Handler {
	final PushService service;
	IconHandler(PushService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message inputMessage) {
		switch(inputMessage.what) {
		case 52:
			if (JQSDK.icon != null && JQSDK.isShow) {
				JQSDK.icon.setVisibility(View.VISIBLE);
			}
		break;
		// Codes other than 52 and 53 are ignored.
		case 53:
			if (JQSDK.icon != null && JQSDK.isShow) {
				JQSDK.icon.setVisibility(View.GONE);
			}
		break;
		}
	}
}
