/*
 * Receives IAPListener's reports on the main looper and shows the init result text as a short
 * toast.
 */
package com.ixnovio.platform.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixnovio.channel.helper.KCLog;

/**
 * Handles what IAPListener reports. Message 10000 carries the MM init result text in obj.
 */
public class IAPHandler extends Handler {

	private static final String TAG = "IAPHandler";
	private final Context context;

	public IAPHandler(Context context) {
		// The handler is bound to the main looper whatever thread builds it, so the toast is shown
		// on the UI thread.
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 10000) {
			KCLog.i(TAG, "init result: " + msg.obj);
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
