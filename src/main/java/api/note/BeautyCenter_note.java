/*
 * Holds the note host's appName and runs its BTCInit setup in the order initData, GDT IDs, init.
 */
package api.note;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * com.zenvivel.note
 */

public class BeautyCenter_note {

	public static String appName = "dtNote";

	public static void initConfig(){
		BTCInit.initData();
		if(iSDK_Constance.hasSDK_GDT){
			BTCInit.APPID = "YOUR_GDT_APP_ID";
			BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID";
			BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID";
			// Prints the three IDs to standard output right after they are assigned, only when GDT
			// is present.
			System.out.println(BTCInit.APPID+" "+BTCInit.applyNativePosID+" "+BTCInit.streamNativePosID);
		}
		BTCInit.init();
	}
}
