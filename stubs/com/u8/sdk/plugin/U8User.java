// Stand-in for the U8 channel SDK's user plugin (not the real library): it logs what it is given
// under the tag "U8SDK", as no channel is there to receive it.
package com.u8.sdk.plugin;

import android.util.Log;

import com.u8.sdk.UserExtraData;

public class U8User {
	private static final U8User instance = new U8User();

	public static U8User getInstance() {
		return instance;
	}

	public void submitExtraData(UserExtraData extraData) {
		Log.d("U8SDK", "submitExtraData " + extraData);
	}
}
