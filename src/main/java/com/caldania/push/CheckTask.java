/*
 * Timer task whose every run asks PushService to recheck foreground state.
 */
package com.caldania.push;

import java.util.TimerTask;

class CheckTask extends TimerTask {
	final PushService service;

	CheckTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkForeground();
	}
}
