package com.caldania.activity;

/**
 * Counts the code button down from 60 seconds, or until the code could not be sent.
 */
class CountdownRunnable implements Runnable {
	final JqForgetpasswordActivity activity;

	CountdownRunnable(JqForgetpasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Every run starts again from 60.
		activity.secondsLeft = 60;
		// SendCodeCallback clears countingDown when the code was not sent, which ends the loop
		// within a second.
		while (activity.countingDown && activity.secondsLeft > 0) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			activity.secondsLeft--;
			// This runs off the UI thread, so the button is updated through the handler.
			activity.handler.sendEmptyMessage(1);
		}
		// An interrupt ends the countdown too, and message 2 makes the button usable again.
		activity.countingDown = false;
		activity.handler.sendEmptyMessage(2);
	}
}
