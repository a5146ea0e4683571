package com.ixnovio.platform.api.people;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixnovio.platform.api.Error;

/** A people request that failed on its way: an Error with code -1 and the failure's text. */
public class PeopleErrorListener implements Response.ErrorListener {

	public PeopleErrorListener(Activity activity) {
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {
		People.loadingDialog.dismiss();
		report(-1, volleyError.toString());
	}

	static void report(int code, String message) {
		Error error = new Error();
		error.setCode(code);
		error.setMessage(message);
		if (People.listener != null) {
			People.listener.onError(error);
		}
	}
}
