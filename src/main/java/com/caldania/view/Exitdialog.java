/*
 * Shows an exit dialog whose layout is looked up by name through SdkConfig and inflated once in
 * the constructor. In onCreate that view becomes the content, and both the exit and cancel buttons
 * send their clicks to the dialog. The dialog passes the clicked view to the caller's
 * Exitdialoglistener, which tells the two buttons apart by the view.
 */
package com.caldania.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.caldania.config.SdkConfig;

/*
 * 退出游戏对话框
 */
public class Exitdialog extends Dialog implements View.OnClickListener{
	private Context context;
	private Exitdialoglistener listener;
	private Button exitButton,cancelButton;
	private View dialogView;
	public Exitdialog(Context context, int theme,Exitdialoglistener listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		LayoutInflater inflater = LayoutInflater.from(context);  
        dialogView = inflater.inflate(SdkConfig.getResourceId(context, "jqexit_dialog", "layout"), null);
	}
	public void onClick(View v) {
		listener.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before the lookups below, because findViewById searches only the content
		// view.
		this.setContentView(dialogView);
		exitButton = (Button) findViewById(SdkConfig.getResourceId(context, "dialog_exit", "id"));
		cancelButton = (Button) findViewById(SdkConfig.getResourceId(context, "dialog_cancel", "id"));
		exitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public interface Exitdialoglistener {
		public void onClick(View v);
	}

}
