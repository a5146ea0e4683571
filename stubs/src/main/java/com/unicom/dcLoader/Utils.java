/*
 * Stand-in for China Unicom's Wostore billing SDK, which can't be had here. It bills nothing: every
 * pay is answered with result code 2 (failed) and an error text, another when initSDK was never called.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public static final String NOT_PAID = "not paid";
	public static final String NOT_INITIALIZED = "SDK not initialized";

	public interface UnipayPayResultListener {
		void PayResult(String code, int resultCode, int payType, String error);
	}

	private static Utils instance;
	private boolean initialized;

	public static synchronized Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		initialized = true;
	}

	public void pay(Context context, String payCode, String orderId, UnipayPayResultListener listener) {
		listener.PayResult(payCode, 2, 0, initialized ? NOT_PAID : NOT_INITIALIZED);
	}
}
