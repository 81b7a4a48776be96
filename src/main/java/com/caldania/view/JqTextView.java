/*
 * Shows a draggable overlay icon held in a WindowManager window. Its position lives in the static
 * params, which touch handling moves and shrinkToEdge snaps to a side. A touch that ends without
 * moving opens a two-item popup menu: the first item dismisses the popup and logs out through
 * SdkApi, the second opens the password reset screen. The popup and its auto-close timer are kept
 * in static fields, so a new menu replaces the references to the previous one.
 */
package com.caldania.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldania.activity.JqForgetpasswordActivity;
import com.caldania.config.SdkConfig;
import com.caldania.sdk.ExitHelper;
import com.caldania.sdk.SdkApi;

import java.io.InputStream;
import java.util.Properties;
import java.util.Timer;

/**
 * The floating icon: it can be dragged, it shrinks to the screen edge while idle, and a tap opens
 * its menu, which logs the player out or opens the password reset screen.
 */
public class JqTextView extends ImageView {
	// 状态栏的高
	public static int TOOL_BAR_HIGH = 0;
	/**
	 * Shared by every instance and read from outside this class. x and y are window coordinates,
	 * and width and height are used to centre the icon on the finger.
	 */
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	public static PopupWindow popupWindow;
	public static Timer timer;
	/**
	 * Lets the timer task and the logout callback, which run off the main thread, reach this view
	 * through messages.
	 */
	Handler handler = new JqTextViewHandler(this);
	Context mcontext;
	private WindowManager wm;
	private int width;
	private float downX, downY;
	/**
	 * Set once the finger travels more than 10 pixels from where it went down, and kept until the
	 * next ACTION_DOWN.
	 */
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
		// Returning true for every action keeps this view receiving the MOVE and UP events of the
		// gesture.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			moved = false;
			setAlpha(1f);
			break;
		case MotionEvent.ACTION_MOVE:
			// The flag stays set once true, so moving back near the start point still counts as a
			// drag rather than a tap.
			moved = moved || Math.abs(event.getRawX() - downX) > 10 || Math.abs(event.getRawY() - downY) > 10;
			if (moved) {
				// Centres the icon on the finger. The status bar height is subtracted because raw
				// coordinates include it while window y does not.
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
	public void shrinkToEdge() {
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// The icon goes to the side its centre is on. For a 1080-pixel screen with width and
		// params.width both 100, x 400 has centre 450 < 540 and becomes -50, while x 700 becomes
		// 1080 - 100 + 50 = 1030.
		if (params.x + params.width / 2 < screenWidth / 2) {
			params.x = -width / 2;
		} else {
			params.x = screenWidth - params.width + width / 2;
		}
		setAlpha(0.5f);
	}

	/**
	 * Built anew on every tap. Item order matters to callers: index 0 logs out and index 1 opens
	 * password reset.
	 */
	private void showMenu() {
		LinearLayout menu = new LinearLayout(mcontext);
		// 两项之间留一道浅色分隔线
		menu.setBackgroundColor(Color.LTGRAY);
		menu.addView(menuItem("注销", new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				logout();
			}
		}));
		TextView changePassword = menuItem("修改密码", new View.OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(mcontext, JqForgetpasswordActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mcontext.startActivity(intent);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the second item gets a margin, so the gray layout background shows through as a
		// 2-pixel strip between the two items.
		lp.leftMargin = 2;
		menu.addView(changePassword, lp);
		popupWindow = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(this);
		// 菜单5秒后自动关闭
		timer = new Timer(true);
		timer.schedule(new RefreshTask(this), 5000);
	}

	private TextView menuItem(String text, View.OnClickListener listener) {
		TextView item = new TextView(mcontext);
		item.setText(text);
		item.setTextColor(Color.WHITE);
		item.setBackgroundColor(Color.DKGRAY);
		item.setPadding(24, 16, 24, 16);
		item.setOnClickListener(listener);
		return item;
	}

	void closeMenu() {
		// popupWindow is null until the first tap has shown a menu.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	void logout() {
		// If the properties file can't be read, agent stays empty. If it lacks the "agent" key,
		// getProperty returns null and the logout request is still sent.
		String agent = "";
		try {
			Properties p = new Properties();
			InputStream in = mcontext.getAssets().open("caldania.properties");
			p.load(in);
			in.close();
			agent = p.getProperty("agent");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SdkApi.getInstance().logout(mcontext, SdkConfig.appId, SdkConfig.appKey, agent, new JqTextViewCallback(this));
	}

	void sendMessage(int what, Object obj, Handler handler) {
		ExitHelper.sendMessage(what, obj, handler);
	}
}
