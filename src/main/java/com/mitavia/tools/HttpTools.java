package com.mitavia.tools;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.content.Context;

/**
 * Blocking HTTP GET on one client that keeps the server's cookies; call it off the UI thread.
 */
public class HttpTools {

	private DefaultHttpClient httpClient;

	public HttpTools(Context context) {
		// One client for the life of this object, so the cookies from one reply go out with the
		// next request.
		httpClient = new DefaultHttpClient();
	}

	/** The body of the reply, or null when the request fails or is not answered with 200. */
	public String doGet(String url) {
		try {
			HttpResponse response = httpClient.execute(new HttpGet(url));
			// The body is read before the status check so the entity is consumed and the
			// connection freed, even on a non-200 reply.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			return body;
		} catch (Exception e) {
			DebugLogUtil.d("xxm", "doGet 失败 " + url);
			return null;
		}
	}

	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}
}
