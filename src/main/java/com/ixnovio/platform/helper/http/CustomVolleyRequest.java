/*
 * A Volley POST whose form body is the given params. The answer is decoded as text and handed to
 * the one listener, and failures go to the error listener kept by Volley's Request.
 */
package com.ixnovio.platform.helper.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts the params it is given and hands the answer's text to the listener. Answers are not cached.
 */
public class CustomVolleyRequest extends Request<String> {

	private final Map<String, String> params;
	private final Response.Listener<String> listener;

	public CustomVolleyRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// May be an empty map, as in LoginController's session request.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The body is always read as UTF-8, whatever charset the answer declares. A null cache
		// entry keeps Volley from caching the answer.
		return Response.success(new String(response.data, StandardCharsets.UTF_8), null);
	}

	@Override
	protected void deliverResponse(String answer) {
		listener.onResponse(answer);
	}
}
