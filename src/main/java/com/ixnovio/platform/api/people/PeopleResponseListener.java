package com.ixnovio.platform.api.people;

import android.app.Activity;

import com.android.volley.Response;
import com.ixnovio.platform.login.LoginController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the open API's answer to a people request: code 0 with a user, or a code and a message. A
 * session-invalid answer marks the session failed, so that the next call refreshes it first.
 */
public class PeopleResponseListener implements Response.Listener<String> {

	private static final int SESSION_INVALID = 1002;

	public PeopleResponseListener(Activity activity) {
	}

	@Override
	public void onResponse(String answer) {
		People.loadingDialog.dismiss();
		try {
			JSONObject json = new JSONObject(answer);
			int code = json.getInt("code");
			if (code != 0) {
				if (code == SESSION_INVALID) {
					LoginController.getInstance().setSessionRequestFailed(true);
				}
				PeopleErrorListener.report(code, json.getString("message"));
			} else if (People.listener != null) {
				JSONObject user = json.getJSONObject("user");
				People.listener.onComplete(new User(user.getString("kuid"), user.getString("nickname")));
			}
		} catch (JSONException e) {
			PeopleErrorListener.report(-1, e.getMessage());
		}
	}
}
