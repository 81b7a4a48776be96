package com.caldania.model;

import org.json.JSONObject;

/**
 * A reply of the platform server: its code (1 is success) and message. The other replies carry
 * these too.
 */
public class InitResponse {
	private final int code;
	private final String message;

	public InitResponse(JSONObject json) {
		// A missing code reads as 0, which is not success.
		code = json.optInt("code");
		message = json.optString("msg");
	}

	public boolean isSuccess() {
		return code == 1;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
