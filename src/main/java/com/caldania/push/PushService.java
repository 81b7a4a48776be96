/*
 * Runs two timers from creation until destruction: one calls an hourly hook, and the other polls
 * running processes and posts show or hide codes to IconHandler, so the icon view changes on the
 * handler's thread and not on the timer's thread. Binding is refused.
 */
package com.caldania.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Timer;

public class PushService extends Service {
	public static boolean enabled = true; 
	public static long hourlyPeriod = 60*60*1000L;
	/**
	 * Timer periods are in milliseconds, so 60*10 gives 600 ms between foreground checks, against
	 * 3,600,000 ms for the hourly tick.
	 */
	public static long checkPeriod = 60*10L;

	private Timer hourlyTimer;
	private Timer checkTimer;
	private HourlyTask hourlyTask;
	private CheckTask checkTask;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private NotificationManager notificationManager;
	
	/**
	 * Created during construction, so it binds to the looper of the thread that constructs the
	 * service.
	 */
	private Handler iconHandler = new IconHandler(this);
	
	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		this.hourlyTimer = new Timer();
		this.checkTimer = new Timer();
		this.hourlyTask = new HourlyTask(this);
		this.checkTask = new CheckTask(this);
		this.hourlyTimer.schedule(this.hourlyTask, hourlyPeriod, hourlyPeriod);
		this.checkTimer.schedule(this.checkTask, checkPeriod, checkPeriod);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.v("PushService", "onDestroy");
		// Cancelling ends both timer threads, so no check runs after destruction.
		this.hourlyTimer.cancel();
		this.checkTimer.cancel();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals("com.game.time")) {
				Bundle bundle = intent.getExtras();
				String exit = bundle.getString("exit");
				int id = bundle.getInt("id");
				String key = bundle.getString("key");
				String uid = bundle.getString("uid");
			}
		}
		
		// The system does not recreate this service after killing it unless there are pending
		// start intents to deliver.
		return START_NOT_STICKY;
	}

	final void onHourlyTick() {
	}
	
	// Shows the floating icon while the app is in the foreground, hides it otherwise.
	public void checkForeground() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
			String pname = info.packageName;
			ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> listInfo =  am.getRunningAppProcesses();
			// A foreground match sends 52 and returns; a non-foreground match sends 53 and the
			// scan goes on.
			for ( RunningAppProcessInfo p : listInfo ) {
				if (p.processName.equals(pname)) {
					if (p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						iconHandler.sendEmptyMessage(52);
						return;
					}
					else {
						iconHandler.sendEmptyMessage(53);
					}
				}
			}
			
		} catch (Exception e) {
			// Any failure skips this tick, and the next timer run tries again.
			e.printStackTrace();
		}
	}
}
