/*
 * Process-wide singleton that links the game to carrier billing SDKs, choosing its behavior from
 * Constants.getNetType. applicationInit initializes EgamePay directly for net type 6. For net type
 * 4 it posts initPay to the UI thread, which sets up the Purchase SDK with an app id and secret
 * read from string resources. exit runs the SDK exit flow for net type 6 and otherwise calls
 * onExit at once with null. The lifecycle, login and customize hooks are empty.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.ixnovio.channel.common.Constants;
import com.ixnovio.channel.helper.KCLog;

import java.util.HashMap;

import mm.purchasesdk.Purchase;

public class Kick9ChannelManager {

	////////////////////////////////////////////////////////////////////////////////////
	//此处为渠道SDK必要的实现代码
	////////////////////////////////////////////////////////////////////////////////////
	public static final String TAG = "Kick9ChannelManager";

	private String mAccessToken;
	private String mUniqueId;
	private String userInfoStr = null;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static Kick9ChannelManager manager;
	/**KNPlatformChannelListener**/
	private KNPlatformChannelListener listener;

	private Kick9ChannelManager() {

	}

	public static Kick9ChannelManager getInstance() {
		if (manager == null) {
			manager = new Kick9ChannelManager();
		}

		return manager;
	}

	//游戏Application初始化函数
	public void applicationInit(final Context context) {
		// For net type 4 the context must be an Activity, because it is cast in order to post
		// initPay on its UI thread.
		if( 6 == Constants.getNetType(context )) {
			//能通用计费sdk需在application onCreate里初始化、其他在各自activity里初始化。
			EgamePay.init(context);
		}else if(4 == Constants.getNetType(context )){
			/**
			 * activity 正常初始化
			 */
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					initPay(context);
				}
			});

		}

	}

	//游戏Application销毁函数
	public void applicationDestroy(Context context) {

	}

	//游戏Activity生命周期onCreate函数
	public void onCreate(Context context) {

	}

	//游戏Activity生命周期onResume函数
	public void onResume(Context context) {

	}

	//游戏Activity生命周期onStop函数
	public void onStop(Context context) {

	}

	//游戏Activity生命周期onPause函数
	public void onPause(Context context) {

	}

	//游戏Activity生命周期onRestart函数
	public void onRestart(Context context) {

	}

	//游戏Activity生命周期onNewIntent函数
	public void onNewIntent(Context context) {

	}

	//游戏Activity生命周期onActivityResult函数
	public void onActivityResult(Context context, int request, int result, Intent data) {

	}

	//登陆函数
	public void login(Activity activity, Object tag) {

	}

	//注销函数
	public void logout(Activity activity, Object tag) {
		KCLog.d(TAG, "logout");
	}

	//注册Listener回调
	public void setListener(KNPlatformChannelListener _listener) {

		listener = _listener;

	}

	//定制游戏SDK显示样式
	public void customize(Context context, Object tag) {

	}

	//退出SDK函数
	public void exit(final Activity activity, final Object params,
					 final KNPlatformChannelExitCallback exitCallback) {

     // For net type 6, the exit dialog runs on the UI thread. The game is told to exit only if the
     // user confirms; cancel just logs.
     if( 6 == Constants.getNetType(activity )){
    	 activity.runOnUiThread(new Runnable() {		
    		 public void run() {
    			 CheckTool.exit(activity, new ExitCallBack() {

    				 @Override
    				 public void exit() {

    					 HashMap<String, Object> paramList = new HashMap<String, Object>();
    					 paramList.put("activity", activity);//SDK传递关键结构或参数给游戏客户端
    					 // params must be a Handler or null for this cast. It goes back to the
    					 // game with the activity in the map.
    					 paramList.put("handler", (Handler) params);//SDK传递关键结构或参数给游戏客户端
    					 exitCallback.onExit(paramList);//反馈给游戏客户端
    				 }

    				 @Override
    				 public void cancel() {
    					 KCLog.e(TAG, "cancel");
    				 }
    			 });
    		 }
    	 });
     }else{
    	 // Other net types exit at once with a null map, so onExit has to accept null.
    	 exitCallback.onExit(null);//反馈给游戏客户端
     }


	}


	/////////////////////////////////////////////////////////////////////////////
	//以下为接口（回调）定义
	/////////////////////////////////////////////////////////////////////////////
	public interface KNPlatformChannelListener {
		public void onLoginSuccess(HashMap<String, Object> tag);
		public void onLoginFailed(HashMap<String, Object> tag);
		public void onLogout(HashMap<String, Object> tag);
	}

	/**
	 * onExit receives either a map with "activity" and "handler" or null. onComfirmDialogNeeded is
	 * not called from this class.
	 */
	public interface KNPlatformChannelExitCallback {
		public void onExit(HashMap<String, Object> tag);
		public void onComfirmDialogNeeded(HashMap<String, Object> tag);
	}

	public interface KNPlatformChannelChargeCallback {
		public void onSuccess(HashMap<String, Object> tag);
		public void onFailed(HashMap<String, Object> tag);
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////

    private  void initPay(Context context){


    	/**
    	 * 联网通用的回调handler
    	 */
    	IAPHandler iapHandler = new IAPHandler(context);

    	/**
    	 * 获取appid
    	 */
    	int appidResId=context.getResources().getIdentifier("k9_umc_appid", "string", context.getPackageName());
    	// If k9_umc_appid is missing, getIdentifier returns 0 and getString(0) throws, so both
    	// resources must exist.
    	String appid=context.getString(appidResId);

    	/**
    	 * 获取appsecret密钥
    	 */
    	int secretResId=context.getResources().getIdentifier("k9_umc_appsecret", "string", context.getPackageName());
    	String appSecret=context.getString(secretResId);
    	/**
    	 * 联网通用的回调Listener
    	 */
    	IAPListener mListener = new IAPListener(context,iapHandler);

    	/*****
    	 * 采购代码调用大厅与上游对接的 第一步
    	 *
    	 */
    	Purchase purchase = Purchase.getInstance();

    	// App info is set before init. Exceptions from either step are printed and swallowed, so
    	// initPay returns normally even if setup failed.
    	try {
    		purchase.setAppInfo(appid,appSecret );
    	} catch (Exception e1) {
    		e1.printStackTrace();
    	}

    	/**
    	 *
    	 * 采购代码调用大厅与上游对接的 第二步：初始化
    	 *
    	 */

    	try {
	    	purchase.init(context, mListener);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }
}
