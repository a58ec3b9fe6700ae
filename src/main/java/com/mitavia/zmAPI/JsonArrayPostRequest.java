/*
 * Sends a Volley POST whose form body comes from a caller-supplied parameter map, and parses the
 * reply body as a JSON array. Volley reads getParams to build the body, then calls
 * parseNetworkResponse on the raw response. It passes a successful result to deliverResponse,
 * which forwards it to the listener.
 */
package com.mitavia.zmAPI;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义一个Request,继承自Volley中的Request类<br/>，重写两个方法：parseNetworkResponse和deliverResponse
 * 用于以POST方式传递Map参数给服务器，返回JSONArray
 */
public class JsonArrayPostRequest extends Request<JSONArray> {

	/**
	 * Receives only successful results. Failures go to the error listener given to the superclass.
	 */
	private Response.Listener<JSONArray> mListener;
	/**
	 * The constructor takes a raw Map and assigns it to this field unchecked.
	 */
	private Map<String, String> mMap;

	public JsonArrayPostRequest(String url,
			Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, Map map) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mMap = map;
	}

	/**
	 * 重写getParams代表请求的参数
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes these pairs as the POST body. A null or empty map sends no body.
		return mMap;
	}

	@Override
	protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
		Response<JSONArray> response2=null;
		try {
			// Decodes the bytes with the charset from the Content-Type header. Volley falls back
			// to ISO-8859-1 when the header has none.
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Cache metadata comes from the response headers, so Volley's cache settings follow
			// what the server sends.
			response2 = Response.success(new JSONArray(jsonString),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both failure cases turn into a ParseError, which Volley reports to the error
			// listener.
			response2 = Response.error(new ParseError(e));
		} catch (JSONException je) {
			response2 = Response.error(new ParseError(je));
		}
		return response2;
	}

	@Override
	protected void deliverResponse(JSONArray response) {
		mListener.onResponse(response);
	}
}
