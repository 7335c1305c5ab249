/*
 * Holds the compass host's appName and runs its BTCInit setup.
 */
package api.compass;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * com.ltt.compass
 */

public class BeautyCenter_compass {

	/**
	 * Read by BeautyCenter_toolbox.init for package com.ltt.compass and sent on as the appName
	 * extra.
	 */
	public static String appName = "dtCompass";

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
