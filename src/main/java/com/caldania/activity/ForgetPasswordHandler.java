package com.caldania.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 1: a second of the countdown has passed; 2: the countdown is over; 3: a message; 4: the password
 * was reset.
 */
class ForgetPasswordHandler extends Handler {
	final JqForgetpasswordActivity activity;

	ForgetPasswordHandler(JqForgetpasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// secondsLeft is read when the message is handled, not when it was sent.
			activity.codeButton.setText("发送" + activity.secondsLeft + "秒");
			break;
		case 2:
			// Only message 2 makes the button clickable again.
			activity.codeButton.setClickable(true);
			activity.codeButton.setText("获取验证码");
			break;
		case 3:
			activity.showMessage((String) msg.obj);
			break;
		case 4:
			activity.showMessage((String) msg.obj);
			// The message is shown first; the toast stays up after the screen closes.
			activity.finish();
			break;
		}
	}
}
