/*
 * Sends a JSON body by POST or a file by PUT over plain HTTP and reports success as a 2xx status.
 * Each call builds a new Apache HTTP client from the current timeout and retry fields, so a setter
 * affects only later calls. execute runs the request and then shuts that client's connection
 * manager down. Only socket timeouts are retried, and each retry widens the read timeout.
 */
package yl.util.countly;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public final class HttpRequest {
	/**
	 * Milliseconds allowed to establish a connection.
	 */
	private int connectionTimeOut_= 3000;
	/**
	 * Milliseconds of read inactivity before a SocketTimeoutException; this is the value each
	 * retry grows.
	 */
	private int socketTimeOut_ = 3000;
	/**
	 * Retries allowed after socket timeouts, so a request makes at most this many plus one
	 * attempts.
	 */
	private int maxNrRetries_ = 3;
	
	/**
	 * Returns true only for a 2xx status; IO errors other than retried timeouts propagate as
	 * IOException.
	 */
	public boolean post(String url, String content) throws IOException {
		Log.d("countly", "http-post " + url + ", " + content);
		
		HttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type", "application/json;charset=utf-8" );
		httpPost.setEntity(new StringEntity(content, "UTF-8"));
		
		return execute(httpClient, httpPost);
	}
	
	public boolean upload(String url, String fileName) throws IOException {
		Log.d("countly", "http-upload " + url + ", " + fileName);
		
		HttpClient httpClient = getHttpClient();
		HttpPut httpPut = new HttpPut(url);
		// The file's raw bytes are streamed as the body, so the path must name a readable file.
		httpPut.setEntity(new FileEntity(new File(fileName), "application/octet-stream"));
		
		return execute(httpClient, httpPut);
	}
	
	public void setConnectionTimeOut(int timeout) {
		this.connectionTimeOut_ = timeout;
	}
	
	public void setSocketTimeOut(int timeout) {
		this.socketTimeOut_ = timeout;
	}

	public void setMaxNrRetries(int maxNrRetries) {
		this.maxNrRetries_ = maxNrRetries;
	}
	
	/**
	 * A null response or status line yields false rather than an exception, and the finally block
	 * still releases the client.
	 */
	private boolean execute(HttpClient client, HttpEntityEnclosingRequestBase request) throws ClientProtocolException, IOException {
		boolean succ = false;
		
		HttpResponse response = null;
		try {
			response = client.execute(request, new BasicHttpContext());
			
			if (null == response) {
				return false;
			}
			
			StatusLine statusLine = response.getStatusLine();
			if (null == statusLine) {
				return false;
			}
			
			int statusCode = statusLine.getStatusCode();
			// For example, 204 counts as success, while 304 and 500 do not.
			succ = (statusCode >= 200 && statusCode < 300);
			
			Log.d("countly", "http-status " + statusCode);
		} finally {
			// Consuming the entity releases the connection back to the manager even on early
			// return or exception; the manager, made for this request, is then shut down.
			if (null != response) {
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					entity.consumeContent();
				}
			}
			client.getConnectionManager().shutdown();
		}
		
		return succ;
    }
	
	/**
	 * The client gets its own thread-safe connection manager, with only the http scheme registered
	 * on default port 80.
	 */
	private HttpClient getHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setParameter("http.protocol.cookie-policy", "rfc2109");
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeOut_);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeOut_);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
		
		ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParams);
		// The handler holds the same params object as the client, so the timeouts it raises apply
		// to the retried attempts of this request.
		httpClient.setHttpRequestRetryHandler(new SocketTimeOutRetryHandler(httpParams, maxNrRetries_));
		
		return httpClient;
	}

	/**
	 * Decides after each failed attempt whether HttpClient should resend, counting attempts
	 * through executionCount.
	 */
	private static class SocketTimeOutRetryHandler implements HttpRequestRetryHandler {
		private final HttpParams httpParams_;
		private final int maxNrRetries_;

		private SocketTimeOutRetryHandler(HttpParams httpParams, int maxNrRetries) {
			this.httpParams_ = httpParams;
			this.maxNrRetries_ = maxNrRetries;
		}

		@Override
		public boolean retryRequest(IOException exception, int executionCount, HttpContext httpContext) {
			if (exception instanceof SocketTimeoutException) {
				// With the defaults of 3 retries and 3000 ms, attempts 1 to 3 time out and are
				// retried with read timeouts of 4500, 6750 and then 10125 ms; a fourth timeout
				// stops retrying.
				if (executionCount <= maxNrRetries_) {
					if (null != httpParams_) {
						// each retry waits 1.5 times longer than the previous attempt
						int timeout = (int)(HttpConnectionParams.getSoTimeout(httpParams_) * 1.5);
						HttpConnectionParams.setSoTimeout(httpParams_, timeout);
						Log.d("countly", "http-retry " + timeout);
					}
					return true;
				}
				
				// Once retries run out, false lets the timeout exception reach the caller.
				Log.d("countly", "http-timeout " + maxNrRetries_);
			}
			
			return false;
		}
	}
}
