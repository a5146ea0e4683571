/*
 * At application start, initializes the Utils carrier SDK only when Constants.getNetType reports
 * 5; its pay-result listener there does nothing.
 */
package com.ixnovio.platform.channel;

import android.app.Application;

import com.ixnovio.channel.common.Constants;
import com.unicom.dcLoader.Utils;

public class Kick9ChannelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		if( 5 == Constants.getNetType(getApplicationContext() )){
			Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
				
				@Override
				public void PayResult(String code, int resultCode, int payType, String error) {
					
				}
			});
		}
	}
}
