package com.caldania.activity;

import java.util.TimerTask;

/**
 * Shows the saved-accounts popup under the account field, from the UI thread.
 */
class ShowPopupTask extends TimerTask {
	final JqLoginActivity activity;

	ShowPopupTask(JqLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The timer runs this on its own thread; the popup can only be shown from the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.accountPopup.showAsDropDown(activity.userEdit);
			}
		});
	}
}
