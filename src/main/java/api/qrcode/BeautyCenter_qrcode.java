/*
 * Holds the QR code host's appName and runs its BTCInit setup.
 */
package api.qrcode;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * com.ralrotro.qrcode
 */

public class BeautyCenter_qrcode {

	public static String appName = "dtqrcode";

	/**
	 * Resets BTCInit data, sets the GDT IDs if GDT is present, then starts BTCInit.
	 */
	public static void initConfig(){
		BTCInit.initData();
		if(iSDK_Constance.hasSDK_GDT){
			BTCInit.APPID = "YOUR_GDT_APP_ID";
			BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID";
			BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID";
		}
		BTCInit.init();
	}
}
