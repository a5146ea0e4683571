/* Stand-in for the Egame billing SDK's listener, which can't be had here. */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> payInfo);
	void payFailed(Map<String, String> payInfo, int errorCode);
	void payCancel(Map<String, String> payInfo);
}
