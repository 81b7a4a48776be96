/*
 * Shows a recharge result in a themed dialog whose layout and views are looked up by name through
 * SdkConfig. The layout is inflated once in the constructor. In onCreate it becomes the content
 * view, the stored message fills the text view, and clicks on the single button go to the caller's
 * ResultListener.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldania.config.SdkConfig;

/**
 * 充值信息结果框
 * 
 */
public class ResultDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button resultButton;
	private TextView resultText;
	private String resultMessage;
	private ResultListener listener;
	private View contentView;

	public ResultDialog(Context context, int theme, String resultMessage, ResultListener listener) {
		super(context, theme);
		this.context = context;
		this.resultMessage = resultMessage;
		this.listener = listener;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(SdkConfig.getResourceId(context, "jqrecharge_result", "layout"), null);
	}

	public void onClick(View v) {
		listener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before both findViewById calls, which search only the content view.
		// Without it both lookups return null and setText throws.
		this.setContentView(contentView);
		resultButton = (Button) findViewById(SdkConfig.getResourceId(context, "jqresultbutton", "id"));
		resultText = (TextView) findViewById(SdkConfig.getResourceId(context, "jq_result", "id"));
		resultText.setText(resultMessage);
		resultButton.setOnClickListener(this);
	}

	public interface ResultListener {
		public void onClick(View v);
	}

}
