package com.caldania.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page at the "url" extra. The page reaches the screen's @JavascriptInterface
 * methods, if it has any, as "jqpay".
 */
public class JqUserinfoActivity extends JqBaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built in code; the screen has no layout.
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		// The page can call only the methods marked @JavascriptInterface, which the subclasses
		// add.
		webView.addJavascriptInterface(this, "jqpay");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
