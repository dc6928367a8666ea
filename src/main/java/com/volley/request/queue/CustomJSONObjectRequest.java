package com.volley.request.queue;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A request whose reply is a JSON object; the listener may take any supertype of JSONObject.
 */
public class CustomJSONObjectRequest extends Request<JSONObject> {

	private final Response.Listener<? super JSONObject> mListener;
	private final JSONObject mBody;

	public CustomJSONObjectRequest(int method, String url, JSONObject body,
			Response.Listener<? super JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mBody = body;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		int method = getMethod();
		if (mBody == null || (method != Method.POST && method != Method.PUT && method != Method.PATCH)) {
			return null;
		}
		return mBody.toString().getBytes(StandardCharsets.UTF_8);
	}
}
