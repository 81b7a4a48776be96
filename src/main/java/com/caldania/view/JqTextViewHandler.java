package com.caldania.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldania.common.JQSDK;

class JqTextViewHandler extends Handler {
	final JqTextView view;
	
	JqTextViewHandler(JqTextView view1) {
		super();
		view = view1;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		// Code 11 is posted by JqTextViewCallback after a successful response and is reported as a
		// logout.
		case 11:
			JQSDK.userlistenerinfo.onLogout("logout");
			break;
		case 20:
			try {
				Toast.makeText(view.mcontext, (String) msg.obj, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			break;
		// Code 12 comes from RefreshTask, so upView runs on this handler's thread.
		case 12:
			view.upView();
			break;
		}
		super.handleMessage(msg);
	}
}
