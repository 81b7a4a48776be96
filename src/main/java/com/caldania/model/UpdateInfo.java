/*
 * Reads the update-check reply: besides what InitResponse takes from the same JSON, it keeps the
 * version name, download address, change text and update mode as read-only values.
 */
package com.caldania.model;

import org.json.JSONObject;

/**
 * Reply of the update check. Mode 0: no update, 1: optional, 2: forced.
 */
public class UpdateInfo extends InitResponse {
	private final String versionName;
	private final String downloadUrl;
	private final String updateContent;
	private final int updateMode;

	public UpdateInfo(JSONObject json) {
		super(json);
		versionName = json.optString("versionname");
		downloadUrl = json.optString("url");
		updateContent = json.optString("content");
		// For missing keys, optString gives an empty string and optInt gives 0, so a reply without
		// "mode" reads as no update.
		updateMode = json.optInt("mode");
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public int getUpdateMode() {
		return updateMode;
	}
}
