/*
 * Volley request that posts a map as form fields, can add a Cookie header, and parses the reply
 * body as JSON. The fields are copied once in the constructor, and the cookie must be set before
 * the queue sends the request. Parsing runs on Volley's network thread, and deliverResponse hands
 * the JSONObject to the listener.
 */
package com.mitavia.tools;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * POSTs the params as a form, with the session cookie, and returns the reply as a JSONObject.
 */
public class JsonObjectPostRequestDemo extends Request<JSONObject> {

	private Response.Listener<JSONObject> mListener;
	private Map<String, String> mMap;
	private String mCookie;

	public JsonObjectPostRequestDemo(String url, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		// Volley cannot encode null values, so they are sent as empty values.
		mMap = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps the caller's field order, and a null map posts an empty form.
		if (map != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				mMap.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
	}

	/** The raw cookie text sent back in the Cookie header. */
	public void setSendCookie(String cookie) {
		mCookie = cookie;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copied into a new map so a Cookie can be added whatever kind of map the superclass
		// returns.
		Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
		if (mCookie != null) {
			headers.put("Cookie", mCookie);
		}
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decoded with the charset named in the Content-Type header, or with Volley's default
			// when none is given.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A bad charset or a body that is not JSON both reach the error listener as a
			// ParseError.
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
