/*
 * Sets up the beauty center for the calculator host: it resets BTCInit data, applies the GDT IDs
 * when GDT is present, then calls BTCInit.init.
 */
package api.calculators;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 *  com.ibox.calculators
 */

public class BeautyCenter_calculators {

	public static String appName = "dtCalculator";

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
