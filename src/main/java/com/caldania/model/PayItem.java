package com.caldania.model;

import org.json.JSONObject;

/**
 * A way to pay: its name, its type (which picks the icon) and the pay target sent with the order.
 */
public class PayItem {
	private final String name;
	private final String type;
	private final String target;

	public PayItem(JSONObject json) {
		// A field the item lacks is an empty string.
		name = json.optString("name");
		type = json.optString("type");
		target = json.optString("target");
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}
}
