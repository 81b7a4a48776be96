package com.caldania.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * The order's pay page. The page ends by calling jqpay.result(text), which goes back to the
 * payment screen under "result".
 */
public class JqpayWebActivity extends JqUserinfoActivity {

	@JavascriptInterface
	public void result(final String result) {
		// WebView calls these methods off the UI thread; setResult and finish run on it.
		runOnUiThread(new Runnable() {
			public void run() {
				Intent data = new Intent();
				data.putExtra("result", result);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
