package com.ixnovio.channel.common;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Constants {

	/**
	 * The pay flow for the SIM's carrier: 4 China Mobile, 5 China Unicom, 6 China Telecom, 3 no SIM
	 * or an operator that none of them serves.
	 */
	public static int getNetType(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony.getSimOperator();
		if (operator == null) {
			return 3;
		}
		switch (operator) {
		case "46000": case "46002": case "46004": case "46007": case "46008":
			return 4;
		case "46001": case "46006": case "46009":
			return 5;
		case "46003": case "46005": case "46011":
			return 6;
		default:
			return 3;
		}
	}
}
