/*
 * Keeps the device's login history in one preferences file under numbered keys starting at 1.
 * Readers walk account_1, account_2 and on until a key is missing or empty. saveAccount reads that
 * list, removes entries with the same account, puts the new one first and rewrites the slots from
 * 1. Passwords are Base64-encoded on write and decoded on read.
 */
package com.caldania.codec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The accounts that logged in on this device, newest first, in the preferences file
 * "account_file_name": count, account_N, password_N (Base64) and uid_N from N = 1.
 */
public class AccountStore {
	private static final String FILE = "account_file_name";
	private final Context context;

	public AccountStore(Context context) {
		this.context = context;
	}

	/**
	 * Only slot 1 is checked, because saveAccount fills slots from 1 onward.
	 */
	public boolean hasAccounts() {
		return getValue(FILE, "account_1").length() > 0;
	}

	public String getValue(String file, String key) {
		// A missing key reads as the empty string, and that is what ends the scan in getAccounts.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public String getPassword(String key) {
		return Base64.decode(getValue(FILE, key));
	}

	public List<HashMap<String, String>> getAccounts() {
		List<HashMap<String, String>> accounts = new ArrayList<HashMap<String, String>>();
		// For example, with slots 1 and 2 filled the loop reads i = 1 and 2, finds account_3 empty
		// and returns two entries.
		for (int i = 1; getValue(FILE, "account_" + i).length() > 0; i++) {
			HashMap<String, String> account = new HashMap<String, String>();
			account.put("account", getValue(FILE, "account_" + i));
			account.put("password", getPassword("password_" + i));
			account.put("uid", getValue(FILE, "uid_" + i));
			accounts.add(account);
		}
		return accounts;
	}

	/**
	 * Puts the account first; an older entry of the same account is dropped.
	 */
	public void saveAccount(String account, String password, String uid) {
		List<HashMap<String, String>> accounts = getAccounts();
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("account", account);
		saved.put("password", password);
		saved.put("uid", uid);
		// The list is walked backwards so that removing an entry does not shift the ones still to
		// be checked.
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).get("account").equals(account)) {
				accounts.remove(i);
			}
		}
		accounts.add(0, saved);
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		// Example: with [A, B] stored, saving B gives [B, A], so slot 1 holds B and slot 2 holds
		// A.
		for (int i = 0; i < accounts.size(); i++) {
			editor.putString("account_" + (i + 1), accounts.get(i).get("account"));
			editor.putString("password_" + (i + 1), Base64.encode(accounts.get(i).get("password").getBytes()));
			editor.putString("uid_" + (i + 1), accounts.get(i).get("uid"));
		}
		editor.commit();
	}
}
