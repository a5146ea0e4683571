/*
 * Stand-in for China Telecom's Egame billing SDK, which can't be had here. It bills nothing: every
 * pay is answered unpaid through payFailed, with another code when init was never called.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EgamePay {

	public static final int NOT_PAID = -201;
	public static final int NOT_INITIALIZED = -100;

	private static boolean initialized;

	public static void init(Context context) {
		initialized = true;
	}

	public static void pay(Activity activity, Map<String, String> payInfo, EgamePayListener listener) {
		listener.payFailed(payInfo, initialized ? NOT_PAID : NOT_INITIALIZED);
	}
}
