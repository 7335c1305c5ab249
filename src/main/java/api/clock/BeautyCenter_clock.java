/*
 * Holds the clock host's appName and runs its BTCInit setup.
 */
package api.clock;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * com.zenvivel.clock
 */

public class BeautyCenter_clock {

	public static String appName = "dtclock";

	public static void initConfig(){
		// Order matters: initData runs first, then the IDs, then init, so the IDs are in place
		// before init runs.
		BTCInit.initData();
		if(iSDK_Constance.hasSDK_GDT){
			BTCInit.APPID = "YOUR_GDT_APP_ID";
			BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID";
			BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID";
		}
		BTCInit.init();
	}
}
