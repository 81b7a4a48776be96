package com.caldania.activity;

/**
 * Quick play: the visitor registration's reply carries the new account and its session, so it is
 * handled as a login.
 */
class RegisterCallback extends LoginCallback {

	RegisterCallback(JqLoginActivity activity) {
		// No account or password are known before the reply, so the reply's own fields are saved.
		super(activity, null, null);
	}
}
