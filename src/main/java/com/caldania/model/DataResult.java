package com.caldania.model;

import org.json.JSONObject;

/**
 * Reply of the startup request: the platform's service contact and forget-password page.
 */
public class DataResult extends InitResponse {
	private final String qq;
	private final String phone;
	private final String forgetUrl;

	public DataResult(JSONObject json) {
		super(json);
		// Each field is an empty string when the reply lacks it.
		qq = json.optString("qq");
		phone = json.optString("phone");
		forgetUrl = json.optString("forgeturl");
	}

	public String getQq() {
		return qq;
	}

	public String getPhone() {
		return phone;
	}

	public String getForgetUrl() {
		return forgetUrl;
	}
}
