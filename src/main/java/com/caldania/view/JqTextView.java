package com.caldania.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldania.config.SdkConfig;
import com.caldania.sdk.SdkApi;
import com.caldania.sdk.SdkInitializer2;

import java.util.Properties;
import java.util.Timer;

/**
 * The floating icon: it can be dragged, it shrinks to the screen edge while idle, and a tap opens
 * its menu, which logs the player out.
 */
public class JqTextView extends ImageView {
	// 状态栏的高
	public static int TOOL_BAR_HIGH = 0;
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	public static PopupWindow popupWindow;
	public static Timer timer;
	Handler handler = new JqTextViewHandler(this);
	Context mcontext;
	private WindowManager wm;
	private int width;
	private float downX, downY;
	private boolean moved;

	public JqTextView(Context context, int width, WindowManager wm) {
		super(context);
		this.mcontext = context;
		this.width = width;
		this.wm = wm;
		setImageResource(SdkConfig.getResourceId(context, "jq_float", "drawable"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			moved = false;
			setAlpha(1f);
			break;
		case MotionEvent.ACTION_MOVE:
			moved = moved || Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10;
			if (moved) {
				params.x = (int) event.getRawX() - params.width / 2;
				params.y = (int) event.getRawY() - params.height / 2 - TOOL_BAR_HIGH;
				wm.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				showMenu();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the icon to the nearer side of the screen, half of it past the edge, and dims it.
	 */
	public void upPothot() {
		int screenWidth = wm.getDefaultDisplay().getWidth();
		if (params.x + params.width / 2 < screenWidth / 2) {
			params.x = -width / 2;
		} else {
			params.x = screenWidth - params.width + width / 2;
		}
		setAlpha(0.5f);
	}

	private void showMenu() {
		TextView logout = new TextView(mcontext);
		logout.setText("注销");
		logout.setTextColor(Color.WHITE);
		logout.setBackgroundColor(Color.DKGRAY);
		logout.setPadding(24, 16, 24, 16);
		logout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				logout();
			}
		});
		popupWindow = new PopupWindow(logout, -2, -2);
		popupWindow.showAsDropDown(this);
		// 菜单5秒后自动关闭
		timer = new Timer(true);
		timer.schedule(new RefreshTask(this), 5000);
	}

	void upView() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	void logout() {
		String agent = "";
		try {
			Properties p = new Properties();
			p.load(mcontext.getAssets().open("caldania.properties"));
			agent = p.getProperty("agent");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkApi.getInstance().logout(mcontext, SdkConfig.appId, SdkConfig.appKey, agent, new JqTextViewCallback(this));
	}

	void sendData(int what, Object obj, Handler handler) {
		SdkInitializer2.sendMessage(what, obj, handler);
	}
}
