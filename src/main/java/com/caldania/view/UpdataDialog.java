/*
 * Shows the update text in an inflated layout and sends clicks on both of its buttons to one
 * UpdataListener. That listener must tell the update and later buttons apart by the view it
 * receives.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldania.config.SdkConfig;

/*
 * 更新对话框
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String content;
	private UpdataListener listener;
	private View dialogView;

	public UpdataDialog(Context context, int theme, String content, UpdataListener listener) {
		super(context, theme);
		this.context = context;
		this.content = content;
		this.listener = listener;
		// The layout is inflated in the constructor, and onCreate only attaches it and looks up
		// its children.
		dialogView = LayoutInflater.from(context).inflate(SdkConfig.getResourceId(context, "jqupdata_dialog", "layout"), null);
	}

	/**
	 * The same forwarding serves both buttons, because onCreate registers this dialog as their
	 * click listener.
	 */
	public void onClick(View v) {
		listener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(dialogView);
		((TextView) findViewById(SdkConfig.getResourceId(context, "jq_updata_content", "id"))).setText(content);
		findViewById(SdkConfig.getResourceId(context, "button_updata", "id")).setOnClickListener(this);
		findViewById(SdkConfig.getResourceId(context, "next_button_updata", "id")).setOnClickListener(this);
	}

	public interface UpdataListener {
		public void onClick(View v);
	}
}
