package com.caldania.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the pay query: the pay items, the rate of game currency to money and the platform.
 */
public class PayResult extends InitResponse {
	private final List<PayItem> payItems = new ArrayList<PayItem>();
	private final int rate;
	private final String platformName;

	public PayResult(JSONObject json) {
		super(json);
		// Rate 0 when the reply has none.
		rate = json.optInt("rate");
		platformName = json.optString("platform");
		// A reply without items gives an empty list.
		JSONArray items = json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			payItems.add(new PayItem(items.optJSONObject(i)));
		}
	}

	public List<PayItem> getPayItems() {
		return payItems;
	}

	public int getRate() {
		return rate;
	}

	public String getPlatformName() {
		return platformName;
	}
}
