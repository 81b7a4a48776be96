/*
 * Callback base with a no-op onLogout; its Parcelable methods write nothing and report no special
 * contents.
 */
package com.caldania.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 退出登录监听器基类
 *
 */
public class UserApiListenerInfo implements Parcelable{
	
	public void onLogout(Object json){}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
