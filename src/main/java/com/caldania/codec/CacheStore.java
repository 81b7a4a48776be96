package com.caldania.codec;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The saved accounts on the SD card, so that they outlive the app: "account:password:uid#..." in
 * caldania/users.txt.
 */
public class CacheStore {
	/**
	 * The path is fixed when the store is created.
	 */
	private final File file = new File(Environment.getExternalStorageDirectory(), "caldania/users.txt");

	/**
	 * Writes the users; a given account is written first.
	 */
	public void save(String account, String password, String uid, String users) {
		// An empty account leaves users as it is.
		if (account.length() > 0) {
			// ("a", "p", "7", "b:q:8#") gives "a:p:7#b:q:8#", so no field may hold ':' or '#'.
			users = account + ":" + password + ":" + uid + "#" + users;
		}
		try {
			file.getParentFile().mkdirs();
			// Replaces the whole file.
			FileOutputStream out = new FileOutputStream(file);
			out.write(users.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasCachedAccounts() {
		return readCachedAccounts().size() > 0;
	}

	/**
	 * The users as "user0", "user1"... -> "account:password:uid"; none when the card has no file.
	 */
	public Map<String, String> readCachedAccounts() {
		Map<String, String> users = new HashMap<String, String>();
		try {
			FileInputStream in = new FileInputStream(file);
			// Sized from the file's length and read in one call.
			byte[] data = new byte[(int) file.length()];
			in.read(data);
			in.close();
			// A trailing '#' gives an empty last entry, which is skipped.
			String[] entries = new String(data, "UTF-8").split("#");
			for (String entry : entries) {
				if (entry.length() > 0) {
					// Numbered in file order over the entries kept: user0, user1 and so on.
					users.put("user" + users.size(), entry);
				}
			}
		} catch (Exception e) {
		}
		// A missing or unreadable file gives the entries read so far, or none.
		return users;
	}
}
