/*
 * Timer task whose every run forwards one tick to PushService.onHourlyTick.
 */
package com.caldania.push;

import java.util.TimerTask;

class HourlyTask extends TimerTask {
	final PushService service;

	HourlyTask(PushService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.onHourlyTick();
	}
}
