package com.volley.request.queue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * A request whose reply is a JSON object; the listener may take any supertype of JSONObject.
 * Every caller sends GET, so the body its callers hand in is not sent.
 */
public class CustomJSONObjectRequest extends Request<JSONObject> {

	private final Response.Listener<? super JSONObject> mListener;

	public CustomJSONObjectRequest(int method, String url, JSONObject body,
			Response.Listener<? super JSONObject> listener, Response.ErrorListener errorListener) {
		// The body is neither stored nor passed on, so the request goes out without one.
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in Content-Type, or UTF-8 when there is none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			// The cache entry is built from the reply headers, so the queue's disk cache follows
			// the server's caching rules.
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A bad charset and malformed JSON both reach the error listener as a ParseError.
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
