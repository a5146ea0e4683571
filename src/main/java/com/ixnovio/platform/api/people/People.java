/*
 * Fetches a user profile from the platform API over Volley. getUser and getCurrentUser first check
 * whether the last session request failed; if it did, they refresh the session through
 * LoginController and only then call _getUser, otherwise they call it at once. _getUser stores the
 * callback, builds the request URL from the kuid plus the uid and session id held in
 * VariableManager, shows a blocking progress dialog on the UI thread, and queues the request with
 * response and error listeners bound to the root activity. The listener, dialog and queue are
 * static, so every call in the process shares them.
 */
package com.ixnovio.platform.api.people;

import android.app.Activity;

import com.ixnovio.platform.KNPlatform;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.api.requestmodel.GetPeopleModel;
import com.ixnovio.platform.helper.KLog;
import com.ixnovio.platform.helper.http.CustomVolleyRequest;
import com.ixnovio.platform.helper.ui.CustomProgressDialog;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.resource.KNPlatformResource;

import java.util.HashMap;
import java.util.Map;

public class People {

	/**
	 * onError gets an Error with code -4 from this class when the session refresh fails; other
	 * results come through the request listeners.
	 */
	public interface GetPeopleListener {
		public void onComplete(User user);
		public void onError(Error error);
	}
	
	private final static String TAG = "People";
	/**
	 * Only the latest caller's callback is kept here, because each _getUser call overwrites it;
	 * with two overlapping lookups, only the second callback remains.
	 */
	static GetPeopleListener listener;
	/**
	 * A new dialog replaces this one on every request, and it is created and shown on the UI
	 * thread.
	 */
	static CustomProgressDialog loadingDialog;//数据加载对话框组件
	// One queue for every call; start() below restarts its threads and stops the old ones.
	static RequestQueue mRequestQueue;
	
	/**
	 * If a previous session request failed, the lookup waits for updateSessionId. If that refresh
	 * fails, no request is sent and the callback gets code -4 with a localized message; a null
	 * callback is skipped on that path.
	 */
	public static void getUser(final String kuid, final GetPeopleListener callback) {
		//检查Session是否有效，有效则使用缓存进行请求
		if (!LoginController.getInstance().isSessionRequestFailed()) { //session ok, 那么直接进行请求
			_getUser(kuid, callback);
		} else { //session已失效，那么先获取session，然后再请求
			LoginController.getInstance().updateSessionId(new LoginController.UpdateSessionIdListener() {
				@Override
				public void onComplete() {
					_getUser(kuid, callback);
				}
				
				@Override
				public void onError() {
					Error error = new Error();
					error.setCode(-4);
					error.setMessage(KNPlatformResource.getInstance().getString(KNPlatform.getInstance().getRootActivity(), "k9_openapi_session_udpate_failed"));
					if (callback != null) {
						callback.onError(error);
					}
				}
			});
		}
	}
	
	/**
	 * Follows the same session flow as getUser, but passes the literal kuid "me" instead of an id
	 * from the caller.
	 */
	public static void getCurrentUser(final GetPeopleListener callback) {
		//检查Session是否有效，有效则使用缓存进行请求
		if (!LoginController.getInstance().isSessionRequestFailed()) { //session ok, 那么直接进行请求
			_getUser("me", callback);
		} else { //session已失效，那么先获取session，然后再请求
			LoginController.getInstance().updateSessionId(new LoginController.UpdateSessionIdListener() {
				@Override
				public void onComplete() {
					_getUser("me", callback);
				}
				
				@Override
				public void onError() {
					Error error = new Error();
					error.setCode(-4);
					error.setMessage(KNPlatformResource.getInstance().getString(KNPlatform.getInstance().getRootActivity(), "k9_openapi_session_udpate_failed"));
					if (callback != null) {
						callback.onError(error);
					}
				}
			});
		}
	}
	
	//内部方法，进行请求
	private static void _getUser(String kuid, final GetPeopleListener callback) {
		listener = callback;
		
		GetPeopleModel model = new GetPeopleModel();
		
		// Basic parameters go in first, then the target kuid. The uid and session id are read
		// fresh on every call, so a session refreshed just before is picked up.
		model.setBasicParams();
		model.setKuid(kuid);
		String uid = VariableManager.getInstance().getUserId();
		String sessionId = VariableManager.getInstance().getSessionId();
		model.setUid(uid);
		model.setSessionId(sessionId);
		
		KLog.d(TAG, model.toUrl());

		final Activity activity =  KNPlatform.getInstance().getRootActivity();
		if (mRequestQueue == null) {
			// The queue is built lazily from the application context rather than the activity
			// itself.
			mRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		//开启数据加载对话框
		activity.runOnUiThread(new Runnable() {  
			@Override  
			public void run() {  
				loadingDialog = new CustomProgressDialog(activity);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
				try {
					loadingDialog.show();
				}catch(Exception e){
					e.printStackTrace();
				}


			}  
		});

		Response.ErrorListener errorListener = new PeopleErrorListener(activity);
		// The params map stays empty, so the model's data is carried by the URL from toUrl().
		Map<String, String> params = new HashMap<String, String>();

		mRequestQueue.add(new CustomVolleyRequest(model.toUrl(), params, new PeopleResponseListener(activity), errorListener));
		mRequestQueue.start();
	}
	
	
}
