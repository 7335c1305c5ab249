/*
 * Holds the flashlight host's appName and runs its BTCInit setup.
 */
package api.flashlight;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * <p>
 *  手电筒功能
 */

public class BeautyCenter_flashlight {

	/**
	 * Copied into BeautyCenter_toolbox.appName for package com.ibox.flashlight, replacing that
	 * field's "dtFlashlight" default.
	 */
	public static String appName = "dtFlashLight";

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
