/*
 * Receives callbacks from the mm.purchasesdk billing SDK and turns them into toasts, logs and an
 * activity result for the pay activity. onBillingFinish treats codes 102, 104 and 1001 as success,
 * gathers order fields from the returned map into a summary string, and sets result code 3999 or
 * 4000 according to a console-game flag read from a string resource, then finishes the activity.
 * onQueryFinish reads the same fields on code 101. onInitFinish sends message 10000 with the SDK's
 * reason text to the IAPHandler. The unsubscribe and apply/download callbacks are empty.
 */
package com.ixnovio.platform.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixnovio.channel.helper.Constant;
import com.ixnovio.channel.helper.KCLog;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * 支付返回监听器
 */
public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";
	
	private IAPHandler iapHandler;

	/**
	 * Set only by the three-argument constructor.
	 */
	private Kick9ChannelPayActivity activity;
	/**
	 * Becomes true when the k9_channel_is_console_game string exists and equals exactly "1", and
	 * then stays true for this listener.
	 */
	private boolean isConsoleGame = false;

	/**
	 * Used by the channel manager's initPay; the context argument is not stored.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {

		this.iapHandler = iapHandler;
	}
	
	public IAPListener(Kick9ChannelPayActivity activity, Context context, IAPHandler iapHandler) {
		this.activity = activity;
		this.iapHandler = iapHandler;
	}

	/**
	 * 返回购买结果
	 */
	@Override
	public void onBillingFinish(int code, HashMap hashmap) {
		// The summary starts as the success text and is replaced with the SDK's reason text on
		// failure.
		KCLog.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";

		iapHandler.obtainMessage(10001);

		// getIdentifier returns 0 when the resource is absent, and in that case the flag keeps its
		// current value.
		int resId = activity.getResources().getIdentifier("k9_channel_is_console_game", "string", activity.getPackageName());
		if(resId > 0){
			String isConsole = activity.getString(resId);
			if(!TextUtils.isEmpty(isConsole) && isConsole.equals("1")){
				isConsoleGame = true;
			}
		}
		// 状态码为102,104,1001代表成功，可以下载数据。
		if (code == 102 || code == 104 || code == 1001) {

			// On success, a result is set and a toast shown only when the SDK returned a map. With
			// a null map nothing is set and the activity just finishes, so the caller gets the
			// default canceled result.
			if (hashmap != null) {
				// 得到剩余时间和orderid
				String leftday = (String) hashmap.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result = result + ",剩余时间 ： " + leftday;
				}

				String orderID = (String) hashmap.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result = result + ",OrderID ： " + orderID;
				}

				String paycode = (String) hashmap.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result = result + ",Paycode:" + paycode;
				}
				
				String tradeID = (String) hashmap.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result = result + ",tradeID:" + tradeID;
				}
				
				String ordertype = (String) hashmap.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result = result + ",ORDERTYPE:" + ordertype;
				}
				 // The toast appears only if the app defines k9_pay_success.
				 int resultId = activity.getResources().getIdentifier("k9_pay_success", "string", activity.getPackageName());
					if(resultId > 0){
						Toast.makeText(activity, activity.getString(resultId), 2000).show();
					}
					Intent data = new Intent();
					// error "0" marks success. The third-party order id comes from the static
					// Constant, filled by the pay activity's initData before ordering.
					data.putExtra("error", "0");
					data.putExtra("3rd_orderid", Constant.getThirdOrderId());
					if(isConsoleGame)
						activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
					else
						activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_ONLINE_GAME, data);
				
			}

		} else {
			// 返回码为其它，则代表购买失败。
			result = "订购结果：" + Purchase.getReason(code);
			int resultId = activity.getResources().getIdentifier("k9_pay_fail", "string", activity.getPackageName());
			if(resultId > 0){
				Toast.makeText(activity, activity.getString(resultId), 2000).show();
			}
			// Any other code is a failure: error "-1" with message "failed" and no order id.
			Intent data = new Intent();
			data.putExtra("error", "-1");
			data.putExtra("message", "failed");
			//error	//0: 成功 	//-1 ：失败
			if(isConsoleGame)	
				activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
			else
				activity.setResult(Kick9ChannelPayActivity.KNPLATFORM_CHANNEL_ONLINE_GAME, data);
		}
		// Finishing hands the result set above back to whoever started the pay activity.
		if(activity != null){
			activity.finish();
		}
		// The summary is printed only to standard output.
		System.out.println(result);
	}

	/**
	 * 返回用户许可查询结果
	 */
	@Override
	public void onQueryFinish(int code, HashMap hashmap) {
		KCLog.d(TAG, "license finish, status code = " + code);

		iapHandler.obtainMessage(10002);

		String result = "";

		// Code 101 is the successful license check. The fields read here only feed the local
		// result string.
		if (code == 101) {
			// 验证成功，返回码为101,包括从OSPAY查询到用户已经购买过此内容，
			// 则hashMap中会同时返回两个用户的订购时用到的hashMap中的值。

			// 得到剩余时间和orderid
			String leftday = (String) hashmap.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result = result + ",剩余时间 ： " + leftday;
			}

			String orderID = (String) hashmap.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result = result + ",OrderID ： " + orderID;
			}

			String paycode = (String) hashmap.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result = result + ",Paycode:" + paycode;
			}

		}
	}

	/**
	 * 返回退订的结果
	 */
	@Override
	public void onUnsubscribeFinish(int code) {

	}

	/**
	 * 返回初始化SDK的结果
	 */
	@Override
	public void onInitFinish(int code) {
		KCLog.d(TAG, "Init finish, status code = " + code);

		// The reason text for the init code is attached as obj and delivered to the handler.
		Message message = iapHandler.obtainMessage(10000);

		message.obj = "" + Purchase.getReason(code);
		message.sendToTarget();
	}

	// 事务开始，UI更新
	@Override
	public void onBeforeApply() {

	}

	// 事务结束，UI更新
	@Override
	public void onAfterApply() {

	}

	// 下载开始，UI更新
	@Override
	public void onBeforeDownload() {

	}

	// 订购结果下载结束，UI更新
	@Override
	public void onAfterDownload() {

	}

}
