/*
 * Posts through JsonObjectPostRequestDemo on the shared Volley queue to a local HTTP server and
 * checks the form body, the Cookie header and the parsed JSON reply. The server records each
 * request and numbers its reply, so the assertions can tell the two requests apart. A second
 * request, sent after the queue is released, shows the queue still works and that a null map sends
 * an empty body and no cookie.
 */
package com.mitavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class JsonObjectPostRequestDemoTest {

	/**
	 * The handler runs on the HTTP server's thread while the test reads from the test thread,
	 * hence a thread-safe list.
	 */
	private final List<String[]> seen = new CopyOnWriteArrayList<String[]>();
	/**
	 * One slot per request; the listener for index i fills slot i.
	 */
	private final JSONObject[] reply = new JSONObject[2];

	@Test
	public void postsFormBodyAndCookieAndReadsTheReply() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				seen.add(new String[] { read(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Cookie") });
				// The reply carries the request count, so "收到1" and "收到2" show which request was
				// answered.
				byte[] out = ("{\"code\":0,\"msg\":\"收到" + seen.size() + "\"}").getBytes("UTF-8");
				ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
				ex.getResponseHeaders().add("Set-Cookie", "SID=s" + seen.size() + "; Path=/");
				ex.sendResponseHeaders(200, out.length);
				ex.getResponseBody().write(out);
				ex.close();
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/login";
			Context context = RuntimeEnvironment.getApplication();
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("userName", "13812345678");
			// A null value is still sent, as "channel=".
			params.put("channel", null);
			// Encoded as UTF-8 form data: the space becomes "+" and "&" becomes "%26"; each pair
			// is followed by "&", including the last.
			params.put("name", "李 明&");
			final String[] setCookie = new String[1];
			// Wraps the parse step to capture the server's Set-Cookie header while returning the
			// normal parsed result.
			JsonObjectPostRequestDemo request = new JsonObjectPostRequestDemo(url, listener(0), null, params) {
				@Override
				protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
					Response<JSONObject> parsed = super.parseNetworkResponse(response);
					setCookie[0] = response.headers.get("Set-Cookie");
					return parsed;
				}
			};
			request.setSendCookie("SID=old; Path=/");
			VolleyUtil.getInstance(context).getmRequestQueue().add(request);
			waitFor(0);
			assertEquals("userName=13812345678&channel=&name=%E6%9D%8E+%E6%98%8E%26&", seen.get(0)[0]);
			assertEquals("SID=old; Path=/", seen.get(0)[1]);
			assertEquals("收到1", reply[0].getString("msg"));
			assertEquals("SID=s1; Path=/", setCookie[0]);

			// After release the queue still sends; a null map sends no body, and no cookie is set.
			VolleyUtil.getInstance(context).release();
			VolleyUtil.getInstance(context).getmRequestQueue()
					.add(new JsonObjectPostRequestDemo(url, listener(1), null, null));
			waitFor(1);
			assertEquals("", seen.get(1)[0]);
			// No cookie was set on this request, so no Cookie header is sent.
			assertNull(seen.get(1)[1]);
			assertEquals("收到2", reply[1].getString("msg"));
		} finally {
			// Stopping the server in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	private Response.Listener<JSONObject> listener(final int i) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				reply[i] = response;
			}
		};
	}

	/**
	 * Volley delivers responses through the main looper, so the loop idles it every 20 ms until
	 * the slot is filled or 10 seconds pass; assertNotNull fails the test on timeout.
	 */
	private void waitFor(int i) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (reply[i] == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull(reply[i]);
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The bytes are decoded as UTF-8 only once all have been read, so a multi-byte character
		// split across reads stays whole.
		return out.toString("UTF-8");
	}
}
