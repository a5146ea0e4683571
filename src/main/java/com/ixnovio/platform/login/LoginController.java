/*
 * Fetches a session id for VariableManager's user id with a POST to the session endpoint under
 * k9_openapi_url, stores it in VariableManager and tells the listener. The sessionRequestFailed
 * flag is shared with PeopleResponseListener, which sets it on a 1002 answer. The root activity
 * and the user id must both be set before updateSessionId is called.
 */
package com.ixnovio.platform.login;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;
import com.ixnovio.platform.resource.KNPlatformResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Keeps the open API's session id fresh. A failed session request, or an answer that calls the
 * session invalid, marks it failed, and the next call refreshes it first.
 */
public class LoginController {

	public interface UpdateSessionIdListener {
		public void onComplete();
		public void onError();
	}

	private static LoginController instance;
	/**
	 * Set true by fail or by a session-invalid people answer; only a refresh that stores a new id
	 * clears it.
	 */
	private boolean sessionRequestFailed = false;
	private RequestQueue requestQueue;

	public static synchronized LoginController getInstance() {
		if (instance == null) {
			instance = new LoginController();
		}
		return instance;
	}

	public boolean isSessionRequestFailed() {
		return sessionRequestFailed;
	}

	public void setSessionRequestFailed(boolean failed) {
		sessionRequestFailed = failed;
	}

	/** Asks the open API for a new session id for VariableManager's user id and stores it. */
	public void updateSessionId(final UpdateSessionIdListener listener) {
		Activity activity = KNPlatform.getInstance().getRootActivity();
		String url = KNPlatformResource.getInstance().getString(activity, "k9_openapi_url")
				+ "session?uid=" + Uri.encode(VariableManager.getInstance().getUserId());
		// One queue is created on first use and then reused, so repeated refreshes share its
		// dispatcher threads instead of starting more.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		requestQueue.add(new CustomVolleyRequest(url, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String answer) {
						String sessionId;
						try {
							// An answer that is not JSON, or that has no session_id, fails just as
							// a network error does.
							sessionId = new JSONObject(answer).getString("session_id");
						} catch (JSONException e) {
							fail(listener);
							return;
						}
						VariableManager.getInstance().setSessionId(sessionId);
						// Cleared only after the new id is stored, so readers of the flag never
						// see success without an id.
						sessionRequestFailed = false;
						listener.onComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						fail(listener);
					}
				}));
	}

	private void fail(UpdateSessionIdListener listener) {
		sessionRequestFailed = true;
		listener.onError();
	}
}
