/* Stand-in for the Egame SDK's exit callback, which can't be had here. */
package cn.play.dserv;

public interface ExitCallBack {
	void exit();
	void cancel();
}
