/*
 * Passes a tag and a message to android.util.Log at debug level.
 */
package com.ixnovio.platform.helper;

import android.util.Log;

public class KLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
