/*
 * Reads device values through the application context, the telephony and wifi managers and Build.
 * The telephony and wifi getters catch any exception and return the empty string instead. The
 * other getters return what the platform gives.
 */
package com.caldania.codec;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The device profile sent with the requests; a value the device does not give is empty.
 */
public class DeviceInfo {
	private final Context context;
	private final TelephonyManager telephony;

	public DeviceInfo(Context context) {
		// The application context is kept rather than the one passed in. The telephony manager is
		// fetched once here and reused by the getters.
		this.context = context.getApplicationContext();
		this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getUdid() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getImei() {
		try {
			// This read can throw, for example without the needed permission, and the catch then
			// returns "".
			return telephony.getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getScreen() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width comes first, in pixels, e.g. 1080x1920.
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public String getSerial() {
		return Build.SERIAL;
	}

	public String getMobile() {
		try {
			return telephony.getLine1Number();
		} catch (Exception e) {
			return "";
		}
	}

	public String getSystemInfo() {
		return "android";
	}

	public String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getPkVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getImsi() {
		try {
			return telephony.getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	public String getMac() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}
}
