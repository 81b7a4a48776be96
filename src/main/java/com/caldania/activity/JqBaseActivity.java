/*
 * Base screen for the SDK. The field initializer copies SdkConfig.appId as it is when each screen
 * is created, and showMessage shows text as a short Toast.
 */
package com.caldania.activity;

import android.app.Activity;
import android.widget.Toast;

import com.caldania.config.SdkConfig;

/**
 * Base of the SDK's screens.
 */
public class JqBaseActivity extends Activity {
	protected int appId = SdkConfig.appId;

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
