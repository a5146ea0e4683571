package com.ixnovio.channel.helper;

public class Constant {

	/** The third-party order id of the pay in progress, handed from Kick9ChannelPayActivity to IAPListener. */
	private static String thirdOrderId;

	public static String getThirdOrderId() {
		return thirdOrderId;
	}

	public static void setThirdOrderId(String id) {
		thirdOrderId = id;
	}
}
