package com.caldania.model;

import org.json.JSONObject;

/**
 * Reply of the pay request: the page where the order is paid.
 */
public class PayResponse extends InitResponse {
	private final String url;

	public PayResponse(JSONObject json) {
		super(json);
		// An empty string when the reply has no url.
		url = json.optString("url");
	}

	public String getUrl() {
		return url;
	}
}
