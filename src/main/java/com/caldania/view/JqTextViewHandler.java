/*
 * Handles JqTextView messages on the thread whose looper created it: 11 reports logout through
 * JQSDK's user listener, 20 toasts the text, 12 closes the menu, and others are ignored.
 */
package com.caldania.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.caldania.common.JQSDK;

class JqTextViewHandler extends Handler {
	final JqTextView view;
	
	JqTextViewHandler(JqTextView view) {
		// The no-argument super binds this handler to the creating thread's looper.
		super();
		this.view = view;
	}
	public void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 11:
			JQSDK.userlistenerinfo.onLogout("logout");
			break;
		case 20:
			try {
				Toast.makeText(view.mcontext, (String) msg.obj, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			break;
		// Code 12 comes from RefreshTask, so closeMenu runs on this handler's thread.
		case 12:
			view.closeMenu();
			break;
		}
		super.handleMessage(msg);
	}
}
