/*
 * Callback base with a no-op onSuccess; its Parcelable methods write nothing and report no special
 * contents.
 */
package com.caldania.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本的监听器基类
 *
 */
public class ApiListenerInfo implements Parcelable{
	
	public void onSuccess(Object json){}

	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
}
