package com.caldania.http;

/**
 * Result of a request made through HttpClient2: the parsed reply, or the error code when no reply
 * could be read.
 */
public interface HttpCallback {

	/**
	 * Called when no reply could be read.
	 */
	void onError(int code);

	/**
	 * The screens cast the reply to JSONObject.
	 */
	void onResult(Object result);
}
