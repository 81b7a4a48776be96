/*
 * Sends each SDK request as a UTF-8 form POST on its own new thread. The JSON reply is turned into
 * the model class for its endpoint and passed to the HttpCallback on that same thread. The
 * endpoint is chosen by the ending of the URL path, and the host is swapped for
 * SdkConfig.serverUrl. Any failure on the way reaches the callback as code -1 instead of a result.
 */
package com.caldania.net;

import com.caldania.config.SdkConfig;
import com.caldania.http.HttpCallback;
import com.caldania.http.RequestHandle;
import com.caldania.model.DataResult;
import com.caldania.model.InitResponse;
import com.caldania.model.PayResponse;
import com.caldania.model.PayResult;
import com.caldania.model.UpdateInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a form to the platform server on a background thread and hands the JSON reply, as the
 * model of its endpoint, to the callback on that thread.
 */
public class HttpClient2 {
	/**
	 * Only the length of this host is used. Request URLs are expected to begin with it, and the
	 * rest of the URL is appended to SdkConfig.serverUrl.
	 */
	private static final String API_HOST = "https://api.sdk.example";

	public static RequestHandle request(final String url, final HttpCallback callback,
			final Map<String, String> params, final String agent) {
		// Each call starts a fresh thread. Both callbacks run on that thread rather than the main
		// thread, so callers must post to a Handler before touching views.
		new Thread(new Runnable() {
			public void run() {
				Object result;
				try {
					result = parse(url, new JSONObject(post(url, params, agent)));
				} catch (Exception e) {
					// A refused connection, a non-200 status, an unparsable body or a failing
					// model constructor all end up here with the same code -1.
					callback.onError(-1);
					return;
				}
				callback.onResult(result);
			}
		}).start();
		return new RequestHandle();
	}

	private static String post(String url, Map<String, String> params, String agent) throws Exception {
		// The agent always comes first. The + "" turns a null agent or null value into the text
		// "null" rather than throwing.
		StringBuilder form = new StringBuilder("agent=" + URLEncoder.encode(agent + "", "UTF-8"));
		for (Map.Entry<String, String> e : params.entrySet()) {
			form.append('&').append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue() + "", "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.serverUrl
				+ url.substring(API_HOST.length())).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at end of stream, which ends the loop. Each chunk is copied up to n so a
		// short last read adds no stale bytes.
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	/**
	 * The model that the endpoint's callback reads; endpoints without one get the JSON object.
	 */
	private static Object parse(String url, JSONObject json) {
		// Endpoints are matched by suffix, so any query string after the path would make the plain
		// JSONObject be returned.
		if (url.endsWith("/SdkInit")) {
			return new DataResult(json);
		} else if (url.endsWith("/Loginout")) {
			return new InitResponse(json);
		} else if (url.endsWith("/SdkUpdate")) {
			return new UpdateInfo(json);
		} else if (url.endsWith("/CenterToPay")) {
			return new PayResponse(json);
		} else if (url.endsWith("/GetPay")) {
			return new PayResult(json);
		}
		return json;
	}
}
