package com.caldania.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the popup beside its list closes it.
 */
class PopupTouchListener implements View.OnTouchListener {
	final JqLoginActivity activity;

	PopupTouchListener(JqLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.accountPopup != null && activity.accountPopup.isShowing()) {
			activity.accountPopup.dismiss();
		}
		// False, so the touch still reaches the view's own handling.
		return false;
	}
}
