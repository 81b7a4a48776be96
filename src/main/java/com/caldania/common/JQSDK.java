/*
 * Static entry points that a host game calls for init, login, payment, exit and a floating overlay
 * button. SDK state lives in static fields. Init, login and payment each write the app id and key
 * into SdkConfig. The single apiListenerInfo is replaced on every login or payment call, so only
 * the latest caller receives results. Results come back through the static handler, which routes
 * message codes to the stored listeners. assitiveTouch creates the overlay icon and its timer
 * together, and the exit dialog's confirm button tears them down. The lifecycle hooks only log.
 */
package com.caldania.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.caldania.activity.JqLoginActivity;
import com.caldania.activity.JqPaymentActivity;
import com.caldania.config.SdkConfig;
import com.caldania.codec.AccountStore;
import com.caldania.codec.CacheStore;
import com.caldania.model.PaymentInfo;
import com.caldania.sdk.ExitHelper;
import com.caldania.sdk.SdkInitializer;
import com.caldania.view.Exitdialog;
import com.caldania.view.JqTextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class JQSDK {

	/**
	 * Held statically so the click listener can dismiss the same dialog it belongs to.
	 */
	static Exitdialog exitdialog;
	
	/**
	 * Floating overlay view. Non-null means it has been added to the window manager, and
	 * assitiveTouch checks for null to avoid adding a second one.
	 */
	public static JqTextView icon;

	/**
	 * Set in assitiveTouch alongside icon; the exit dialog cancels it when it removes icon.
	 */
	public static Timer timer;

	/**
	 * Gates the periodic shrink-to-edge tick. assitiveTouch sets it to false because the icon
	 * starts hidden, and the tick only posts while it is true.
	 */
	public static boolean isShow = true;
    
	/**
	 * One shared slot for login and payment results, so a later call overwrites an earlier
	 * listener even before that listener's result arrives.
	 */
	public static ApiListenerInfo apiListenerInfo;
	
	/**
	 * Receives logout messages (code 3) from handler; it is assigned only through setUserListener.
	 */
	public static UserApiListenerInfo userlistenerinfo;
	
	public static boolean iswelcom = true;

	/**
	 * 一 ,建议在BaseApplication中实现此方法，可以用来做一些初始化操作
	 */
	public static void applicationInit(Context context) {
		Log.i("kk", "applicationInit");
	}

	/**
	 * 二建议在BaseActivity的onCreate中调用此方法
	 */
	public static void initInterface(final Context context, int gameid,
			String gamekey, final InitListener listener) {
		// The agent value is read from the caldania.properties asset and passed, together with the
		// listener, to SdkInitializer. Any failure, such as a missing asset, is only printed, and
		// the listener is not called from here.
		try {
			SdkConfig.appId = gameid;
			SdkConfig.appKey = gamekey;
			Properties p = new Properties();
			InputStream in = context.getAssets().open("caldania.properties");
			p.load(in);
			in.close();
			String plat = p.getProperty("agent");
			new SdkInitializer(context, plat, true, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录
	 * 
	 * @param activity
	 * @param appid
	 * @param appkey
	 * @param apiListener
	 */
	public static void login(Activity activity, int appid, String appkey,
			ApiListenerInfo apiListener) {
		try {
			SdkConfig.appId = appid;
			SdkConfig.appKey = appkey;
			Intent it = new Intent(activity, JqLoginActivity.class);
			// The listener is stored before the activity starts, so a result posted to handler as
			// message 1 finds it. Exceptions are swallowed with no callback.
			apiListenerInfo = apiListener;
			activity.startActivity(it);
		} catch (Exception e) {

		}

	}

	/**
	 * 用户支付并调用回调
	 * 
	 * @param activity
	 * @param payInfo
	 * @param apiListener
	 */
	public static void payment(Activity activity, PaymentInfo payInfo,
			ApiListenerInfo apiListener) {
		try {
			// The app id and key from payInfo override any values set earlier by init or login.
			SdkConfig.appId = payInfo.getAppid();
			SdkConfig.appKey = payInfo.getAppKey();
			// The agent is cleared just before the check, so it is always replaced with the agent
			// value from the asset.
			payInfo.setAgent("");
			if ("".equals(payInfo.getAgent())) {
				Properties p = new Properties();
				InputStream in = activity.getAssets().open("caldania.properties");
				p.load(in);
				in.close();
				payInfo.setAgent(p.getProperty("agent"));
			}
			Intent intent = new Intent(activity, JqPaymentActivity.class);
			Bundle b = new Bundle();
			b.putParcelable("jq_pay_info", payInfo);
			intent.putExtras(b);
			apiListenerInfo = apiListener;
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录时传递附加信息统计 如果用户登录成功后必须要传 如果是游戏服务器不处于某分区服，请使用一个区域码，商户自行约定
	 */
	public static void setExtData(Context activity, String gamescene,
			String roleid, String rolename, String rolelevel, String serverid,
			String servername, String goldcoinbalance, String partyid,
			String partyroleid, String partyRoleName, String vipLevel) {
		Log.i("kk", "额外信息场景" + gamescene + "角色id" + roleid + "角色名" + rolename
				+ "角色等级" + rolelevel + "服务器id" + serverid + "服务器名" + servername
				+ "游戏币余额" + goldcoinbalance + "帮派partyName创建时间" + partyRoleName
				+ "升级时间" + vipLevel);
	}

	/**
	 * Set by exit, and read both by the dialog's cancel button and by handler for codes 11 and 20.
	 * If exit was never called, those handler cases throw, and the outer catch drops the message.
	 */
	static ExitListener mExitListener;

	/**
	 * 退出游戏
	 */
	public static void exit(final Activity activity,ExitListener mExitListener) {
		Log.i("kk", "---exit--");
		//此退出基于初始化成功之后
		    JQSDK.mExitListener = mExitListener;
			// The dialog style and the button ids are looked up by resource name at runtime
			// through SdkConfig.getResourceId, so those names must exist in the packaged
			// resources.
			exitdialog = new Exitdialog(activity, SdkConfig.getResourceId(activity, "jq_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {
				
				@Override
				public void onClick(View v) {
					   if(v.getId()==SdkConfig.getResourceId(activity, "dialog_exit", "id")){
						     Context context = activity.getApplicationContext();  
						     WindowManager wm = (WindowManager) context
						                    .getSystemService(Context.WINDOW_SERVICE);
						     // Teardown runs in order: the popup, JqTextView's timer, this class's
						     // timer, then the view itself. icon is then set to null so
						     // assitiveTouch can add a new one later.
						     if(icon != null){  
						    	 if (JqTextView.popupWindow != null) {
						             JqTextView.popupWindow.dismiss();
						         }
						    	 if (JqTextView.timer != null) {
									JqTextView.timer.cancel();
								 }
						    	 // timer is assigned in assitiveTouch in the same block that
						    	 // creates icon, so it is expected to be set whenever icon is.
						    	 timer.cancel();
						    	 wm.removeView(icon);  
				                icon = null;  
						      }  
						      // handler is passed so the exit result can come back as a message;
						      // handler maps both 11 and 20 to ExitSuccess.
						      ExitHelper.exit(activity,handler);
						      exitdialog.dismiss();
					   }else if(v.getId()==SdkConfig.getResourceId(activity, "dialog_cancel", "id")){
						   // Cancel reports failure with the fixed text fail before closing the
						   // dialog.
						   mExitListener.fail("fail");
						   exitdialog.dismiss();
					   }
				}
			});
			exitdialog.show();
	}

	/**
	 * 执行activity的注销方法
	 */
	public static void onDestroy(Activity activity) {
		Log.i("kk", "onDestroy");

	}

	/*
	 * 设置退出登录回调监听
	 */
	public static void setUserListener(UserApiListenerInfo apiListener){
		userlistenerinfo = apiListener;
	}
	
	/**
	 * 执行activity的重启方法
	 */
	public static void onRestart(Activity activity) {
		Log.i("kk", "onRestart");

	}

	/**
	 * 执行activity的onActivityResult方法
	 */
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		Log.i("kk", "onActivityResult");

	}

	/**
	 * 执行activity的onNewIntent方法
	 */
	public static void onNewIntent(Intent intent) {
		Log.i("kk", "onNewIntent");
	}

	/**
	 * 执行activity的onPause方法
	 */
	public static void onPause(Activity activity) {
		Log.i("kk", "onPause");
	}

	/**
	 * 执行activity的onResume方法
	 */
	public static void onResume(Activity activity) {
		Log.i("kk", "onResume");
	}

	/**
	 * 执行activity的onStop方法
	 */
	public static void onstop(Activity activity) {
		Log.i("kk", "onstop");
	}

	public static void onCreate(Activity activity) {
		Log.i("kk", "onCreate");

	}

	/**
	 * Built with the no-argument Handler constructor when the class loads, so it uses that
	 * thread's Looper. Codes 1 and 2 go to apiListenerInfo.onSuccess, 3 goes to
	 * userlistenerinfo.onLogout, and 11 and 20 go to mExitListener. If a listener is null, the
	 * exception is caught and the message is dropped.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				// 登录成功
				case 1:
					// Unlike case 2 this has no inner try, but the outer catch handles a failure
					// the same way.
					apiListenerInfo.onSuccess(msg.obj);
					break;
				// 支付结果
				case 2:
					try {
						apiListenerInfo.onSuccess(msg.obj);
					} catch (Exception e) {
					}
					break;
				// 注销
				case 3:
					try {
						userlistenerinfo.onLogout(msg.obj);
					} catch (Exception e) {
					}
					break;
				case 11:
					  mExitListener.ExitSuccess("exit");
					break;
				case 20:
					  mExitListener.ExitSuccess("exit");
					break;
				default:
					break;

				}

			} catch (Exception e) {

			}
		};
	};

	/**
	 * Adds the floating icon once, and only when icon is null and, on Android O and later, overlay
	 * permission has been granted. Otherwise it returns without doing anything.
	 */
	public static void assitiveTouch(Context context) {
        //初始化，显示小圆点
		Context appContext = context.getApplicationContext();

        final WindowManager wm = (WindowManager) appContext.
                getSystemService(Context.WINDOW_SERVICE);
        //图标宽度
        int width = 0;

        if (icon == null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(appContext))) {
            //获取手机宽高
            Display display = wm.getDefaultDisplay();

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
           /**
            * 状态栏的高
            * */
            Rect frame = new Rect();
            // The visible frame is only measured for an Activity. Other contexts leave frame.top
            // at 0, so TOOL_BAR_HIGH becomes 0.
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            }
            JqTextView.TOOL_BAR_HIGH = frame.top;
            final WindowManager.LayoutParams params = JqTextView.params;
            // The window type depends on the API level: application overlay from O, toast from
            // KitKat, and phone overlay before that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			}else{
				params.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
            // Not focusable and not touch-modal, so key input stays with the app and touches
            // outside the icon pass through.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // The icon is sized by screen density buckets: params.width and params.height set the
            // window size in pixels, and width is passed to JqTextView. For example, density 2.0
            // falls in (1.5, 2] and gives a 100x100 window with width 80. A density of 0 matches
            // no bucket, leaving params as they were and width at 0.
            if (density > 0 && density <= 1) {
    			params.width = 60;
    			params.height = 60;
            	width = 45;
			}
            if (density > 1 && density <= 1.5) {
    			params.width = 80;
    			params.height = 80;
            	width = 60;
			}
            if (density > 1.5 && density <= 2) {
    			params.width = 100;
    			params.height = 100;
            	width = 80;
			}
            if (density > 2 && density <= 2.5) {
    			params.width = 110;
    			params.height = 110;
            	width = 110;
			}
            if (density > 2.5) {
    			params.width = 145;
    			params.height = 145;
            	width = 110;
			}
            params.format = PixelFormat.RGBA_8888;
            //根据左上顶点计算
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = 0;
            // The icon starts at the left edge, halfway down the display.
            params.y = display.getHeight() / 2;
            icon = new JqTextView(context, width, wm);
            // Added hidden with isShow false, so timer ticks post nothing until something sets
            // isShow to true.
            icon.setVisibility(View.GONE);
            isShow = false;
            wm.addView(icon, params);

            // Runs on the thread that called assitiveTouch. It snaps the icon to the edge and
            // reapplies params so the window actually moves.
            final Handler mHandler = new Handler() {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (icon != null) {
                                icon.shrinkToEdge();
                                wm.updateViewLayout(icon, params);
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // A daemon timer, so it does not keep the process alive. Its thread only posts
            // messages, and the view change happens in mHandler.
            Timer mTimer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (isShow == true) {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                }
            };
            JQSDK.timer = mTimer;
            // The first tick comes after 3 s, then one every 3 s until the exit dialog cancels the
            // timer.
            mTimer.schedule(task, 3000, 3000);
        }
    }

	/**
	 * 将已保存的用户信息写入sd卡
	 * */
	public static void saveUserToSd(Context context){
		// Each stored account becomes account:password:uid followed by #, and all of them are
		// concatenated into one string. A missing key appears as the text null. An empty list
		// still saves an empty string, while a null list saves nothing.
		AccountStore accountstore = new AccountStore(context);
		CacheStore cacheStore = new CacheStore();
		List<HashMap<String, String>> userlist = accountstore.getAccounts();
		if (userlist != null) {
			String users = "";
			for (int i = 0; i < userlist.size(); i++) {
				String account = userlist.get(i).get("account");
				String password = userlist.get(i).get("password");
				String uid = userlist.get(i).get("uid");
				users += account+":"+password+":"+uid+"#";
			}
			cacheStore.save("", "", "", users);
			
		}	
	}
}
