/*
 * Fills the login screen from the saved-account popup. The clicked position indexes the activity's
 * three parallel lists of accounts, passwords and uids. The pair is put into the fields and
 * remembered in SdkConfig along with the uid, then the popup is closed.
 */
package com.caldania.activity;

import android.view.View;
import android.widget.AdapterView;

import com.caldania.config.SdkConfig;

/**
 * Picking a saved account fills the login fields with it.
 */
class AccountItemClickListener implements AdapterView.OnItemClickListener {
	final JqLoginActivity activity;

	AccountItemClickListener(JqLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String account = (String) activity.accounts.get(position);
		String password = (String) activity.passwords.get(position);
		activity.userEdit.setText(account);
		activity.passwordEdit.setText(password);
		SdkConfig.cacheAccount(account, password, (String) activity.uids.get(position));
		activity.accountPopup.dismiss();
	}
}
