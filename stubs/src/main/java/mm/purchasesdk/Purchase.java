/*
 * Stand-in for China Mobile's MM billing SDK, which can't be had here. It bills nothing: init
 * tells whether app info was set, and every order is answered unpaid through the listener.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase {

	public static final int INIT_OK = 100;
	public static final int APP_INFO_MISSING = 110;
	public static final int NOT_INITIALIZED = 120;
	public static final int NOT_PAID = 401;

	private static Purchase instance;
	private String appId;
	private String appKey;
	private boolean initialized;

	public static synchronized Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void init(Context context, OnPurchaseListener listener) {
		initialized = appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
		listener.onInitFinish(initialized ? INIT_OK : APP_INFO_MISSING);
	}

	public void order(Context context, String paycode, int count, String tradeId, boolean multi, OnPurchaseListener listener) {
		listener.onBillingFinish(initialized ? NOT_PAID : NOT_INITIALIZED, null);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK: return "init ok";
		case APP_INFO_MISSING: return "app id or app key not set";
		case NOT_INITIALIZED: return "billing not initialized";
		case NOT_PAID: return "not paid";
		default: return "unknown code " + code;
		}
	}
}
