/*
 * Holds the one-key lock screen host's appName and runs its BTCInit setup.
 */
package api.onekeylockscreen;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * com.iodkols.onekeylockscreen
 */

public class BeautyCenter_onekeylockscreen {

	/**
	 * Taken by BeautyCenter_toolbox.init for package com.iodkols.onekeylockscreen.
	 */
	public static String appName = "dtclicklock";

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
