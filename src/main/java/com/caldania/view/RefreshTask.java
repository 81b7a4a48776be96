/*
 * Timer task that, on each run, posts message 12 to the view's handler.
 */
package com.caldania.view;

import android.os.Message;

import java.util.TimerTask;

class RefreshTask extends TimerTask {
	final JqTextView view;

	RefreshTask(JqTextView view) {
		super();
		this.view = view;
	}

	public void run() {
		Message msg = new Message();
		msg.what = 12;
		view.handler.sendMessage(msg);
	}
}
