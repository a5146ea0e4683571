/* Stand-in for the MM billing SDK's listener, which can't be had here: the callbacks this project overrides. */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
	void onBillingFinish(int code, HashMap result);
	void onQueryFinish(int code, HashMap result);
	void onUnsubscribeFinish(int code);
	void onInitFinish(int code);
	void onBeforeApply();
	void onAfterApply();
	void onBeforeDownload();
	void onAfterDownload();
}
