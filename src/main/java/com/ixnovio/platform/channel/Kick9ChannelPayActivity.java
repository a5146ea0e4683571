/*
 * Short-lived activity that runs one carrier payment and reports the outcome through its activity
 * result. onCreate reads the order from the intent extras in initData, then picks a flow by
 * Constants.getNetType: 6 uses EgamePay, 4 uses the Purchase SDK with an IAPListener, 5 uses the
 * Utils pay call, and 3 fails at once. The flows put an "error" extra ("0" for success, "-1" or
 * "-2" for failure) into an intent, set result code 3999 for console games or 4000 otherwise, and
 * finish.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.ixnovio.channel.common.Constants;
import com.ixnovio.channel.helper.Constant;
import com.ixnovio.channel.helper.KCLog;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class Kick9ChannelPayActivity extends Activity {

	////////////////////////////////////////////////////////////////////////////////////
	//此处为渠道SDK必要的实现代码
	////////////////////////////////////////////////////////////////////////////////////
	private static final String TAG = "Kick9ChannelPayActivity";
	
    TextView txtVersion = null;

    private String payCode;//计费点Code
    private String orderId;
    private String subject;//订单名称
    private String desc;
    /**
     * Purchase quantity parsed from the "count" extra and passed to the Purchase order call.
     */
    private int count;
    private String uid;
    /**
     * Result codes that tell the caller which kind of game a result belongs to; isConsoleGame
     * chooses between them.
     */
    public static final int KNPLATFORM_CHANNEL_ONLINE_GAME = 4000;
    public static final int KNPLATFORM_CHANNEL_CONSOLE_GAME = 3999;
    /**
     * True only when the k9_channel_is_console_game string resource exists and equals "1".
     */
    private boolean isConsoleGame = false;
    /**
     * Caller's third-party order id, also copied into Constant so that IAPListener can return it.
     */
    private String thirdOrderId;
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        KCLog.i(TAG, "threenet pay");
        initData();
        // getNetType is called again for each branch. Net types other than 3 to 6 start nothing
        // and leave the activity open without a result.
        if( 6 == Constants.getNetType(this) ){
            doDianxinPay();//电信爱游戏支付  Mobile Comunication  
        }else if(4 == Constants.getNetType(this) ){
        	doUMCPay();//联网通用支付
        }else if( 5 == Constants.getNetType(this)  ){
        	doWostorePay();
        }else if( 3 == Constants.getNetType(this)  ){
        	// Net type 3 starts no pay flow: it toasts, returns a failure and finishes.
        	Toast.makeText(this, "未插入sim卡或无法识别运营商！", Toast.LENGTH_LONG)
    				.show();
        	Intent data = new Intent();
        	data.putExtra("error", "-1");
        	data.putExtra("message", "no sim");
        	if(isConsoleGame)
        		setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
        	else
        		setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
        	finish();
        }
    }

	private void initData() {
		int resId=getResources().getIdentifier("k9_channel_is_console_game", "string", getPackageName());
		if(resId > 0){
			String isConsole = getString(resId);
			if(!TextUtils.isEmpty(isConsole) && isConsole.equals("1")){
				isConsoleGame = true;
			}
		}
		// Extras are required. If getExtras() is null, or "count" is missing or not numeric, this
		// throws and the activity fails to start.
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("orderid");
		payCode = bundle.getString("paycode");
		thirdOrderId = bundle.getString("3rd_orderid");
		// Stored statically before any pay flow starts, because IAPListener builds its success
		// intent from Constant instead of this activity's fields.
		Constant.setThirdOrderId(thirdOrderId);
		count = Integer.valueOf( bundle.getString("count"));
		uid = bundle.getString("uid");
	}
	/**
	 * 电信爱游戏
	 */
	private void doDianxinPay() {
		KCLog.i(TAG, "aiyouxi pay!");
		HashMap<String, String> payInfoMap = new HashMap<String, String>();  
        // 该处修改为用户想要计费的道具别名  
        payInfoMap.put("toolsAlias", payCode);  
        // 该处修改为在爱游戏开发者平台，该计费道具对应的中文描述 
        payInfoMap.put("toolsDesc", desc);  
       
        // Each of the three callbacks sets a result and finishes. Cancel and failure both return
        // error "-1" and differ only in message.
        EgamePay.pay(this, payInfoMap,new EgamePayListener(){

			@Override
			public void payCancel(Map<String, String> payInfo) {
				 
				
				 int resultId = getResources().getIdentifier("k9_pay_cancel", "string", getPackageName());
				 if(resultId > 0){
						Toast.makeText(Kick9ChannelPayActivity.this, getString(resultId), 2000).show();
				}
				 Intent data = new Intent();
				 data.putExtra("error", "-1");
				 data.putExtra("message", "pay cancel");
				 if(isConsoleGame)
					 setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
				 else
					 setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
				 
				 Kick9ChannelPayActivity.this.finish();
			}

			@Override
			public void payFailed(Map<String, String> payInfo, int errorInt) {
				String text = "";
				// Flattens the info map into key, value and ";" per entry; for example, {a=b}
				// gives "ab;".
				for(Map.Entry<String, String> map:payInfo.entrySet()){
					 text += map.getKey()+map.getValue()+";";
				}
				KCLog.w(TAG, "aiyouxi pay result:"+text+"errorCode:"+errorInt);
				
				int resultId = getResources().getIdentifier("k9_pay_fail", "string", getPackageName());
				if(resultId > 0){
					Toast.makeText(Kick9ChannelPayActivity.this, getString(resultId), 2000).show();
				}
				Intent data = new Intent();
				data.putExtra("error", "-1");//-1 ：失败
				data.putExtra("message", "pay failed");
				if(isConsoleGame)
					setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
				else
					setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
				
				Kick9ChannelPayActivity.this.finish();
			}

			@Override
			public void paySuccess(Map<String, String> payInfo) {
			
				 int resultId = getResources().getIdentifier("k9_pay_success", "string", getPackageName());
				 if(resultId > 0){
						Toast.makeText(Kick9ChannelPayActivity.this, getString(resultId), 2000).show();
				}
				 Intent data = new Intent();
					data.putExtra("error", "0");//0: 成功 	//-1 ：失败
				// Console games get the platform order id back, and other games get the
				// third-party order id.
				if(isConsoleGame){
					data.putExtra("orderid", orderId);
					setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
				}
				else{
					data.putExtra("3rd_orderid", thirdOrderId);
					setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
				}
				
				 
				 Kick9ChannelPayActivity.this.finish();
            }  
        } );    
	}
	/**
	 * 联网通用 
	 */
	private void doUMCPay() {
		KCLog.i(TAG, "umc pay!");
	
    	/**
    	 * 联网通用的回调handler
    	 */
    	IAPHandler iapHandler = new IAPHandler(this);
    	
    	/**
    	 * 联网通用的回调Listener
    	 */
    	IAPListener mListener = new IAPListener(this,this,iapHandler);
    	
    	/*****
    	 * 采购代码调用大厅与上游对接的 第四步：购买请求
    	 * 
    	 */
    	Purchase purchase = Purchase.getInstance();


        	
        		// Orders count units of payCode under orderId; the outcome arrives later in
        		// IAPListener.onBillingFinish.
        		purchase.order(this,payCode,count, orderId,true, mListener);
	        
         	
    	
    }

	private void doWostorePay(){
		KCLog.i(TAG, "wostore pay!");

		// The order id is sent with "00000" appended; for example, "123" becomes "12300000".
		Utils.getInstances().pay(this, payCode, orderId+"00000", new Utils.UnipayPayResultListener() {

			@Override
			public void PayResult(String cpCode,  int resultCode, int payType, String error) {

				Intent data = new Intent();
				 // resultCode 1 gives error "0", 2 gives "-1" and 3 gives "-2". Any other code
				 // leaves the intent with no error extra, yet the result is still set and the
				 // activity finishes.
				 switch (resultCode) {
				case 1:
					data.putExtra("error", "0");
					data.putExtra("3rd_orderid", thirdOrderId);
					// Console games also get the platform order id alongside the third-party one.
					if(isConsoleGame)
						data.putExtra("orderid", orderId);
					Toast.makeText(Kick9ChannelPayActivity.this, error, 1000).show();
					break;
				case 2:
					KCLog.w(TAG, "payCode:"+cpCode+";"+"pay result:"+resultCode+";"+"pay type:"+payType+";"+"error desc:"+error);
					data.putExtra("error", "-1");
					data.putExtra("message", error);
					Toast.makeText(Kick9ChannelPayActivity.this, error, 1000).show();
					break;
				case 3:

					data.putExtra("error", "-2");
					data.putExtra("message", error);
					Toast.makeText(Kick9ChannelPayActivity.this, error, 1000).show();
					break;
				}
				 if(isConsoleGame)
					 setResult(KNPLATFORM_CHANNEL_CONSOLE_GAME, data);
				 else
					 setResult(KNPLATFORM_CHANNEL_ONLINE_GAME, data);
				 Kick9ChannelPayActivity.this.finish();
			}
		});
	}
}
