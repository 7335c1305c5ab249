/*
 * Static helpers for opening the box screen. getNormalBoxIntent picks the first target available:
 * the app wall activity through a scheme intent if its class can be instantiated, then the web
 * view activity from the H5 router, and otherwise a plain URL intent. There is also a global guard
 * against quick repeated clicks and a report sent when the box is opened from the notification.
 */
package com.dt.idobox.body;

import android.content.Context;
import android.content.Intent;

import api.h5tbx.Router_H5tbx;

import com.zenvivel.umlibrary.UMPostUtils;
import com.zenvivel.utils.NetworkUtils;
import com.dt.idobox.analysis.AnalysisMgr;

/**
 * box module manager
 * 
 */
public class IBoxManager {
	/**
	 * Static, so the guard is shared by every caller in the process.
	 */
	private static long lastDownloadClickTime;
	public static String appWallClazz="com.sydo.appwall.AppWallActivity";
	
	public static boolean checkAppWall(){
		boolean is = false;
		try {
			// Any failure to load or instantiate the class, including its absence, leaves the
			// result false.
			is=Class.forName(appWallClazz).newInstance() != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	
	/**
	 * box跳转
	 */
	public static Intent getBoxIntent(int pos, Context con) {
		return getNormalBoxIntent(pos, con);
	}
	
	/**
	 * 获取小工具页面.
	 */
	public static Intent getNormalBoxIntent(int pos, Context context) {
		if(checkAppWall()){
			return NetworkUtils.getSchemeIntent("scheme://"+context.getPackageName()+"/AppWallActivity");
		}else if(Router_H5tbx.getInstance()!=null){
			return Router_H5tbx.getInstance().getKWebviewActivity(context,pos);
		}else{
			return NetworkUtils.getUrlIntent(context,"http://box.example");
		}
	}


	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: clicks at 1000 and 1500 ms; the second is a fast click and resets the time to
		// 0, so a third at 1900 counts as a first click again.
		if (time - lastDownloadClickTime < 800) {
			lastDownloadClickTime = 0;
			return true;
		}
		lastDownloadClickTime = time;
		return false;
	}
	
	
	public static void statisticFromNotifiForBoxActivity(Intent intent, Context mContext) {
		//如果是从任务栏跳转箱子，上报，
		try {
			// Reports only when the intent carries isFromTools set to true; a null intent or a
			// missing extra sends nothing.
			if (intent != null && intent.getBooleanExtra("isFromTools", false)) {
				String uploadCode = mContext.getPackageName() + "_"
						+ AnalysisMgr.NOTIFCATION_APP_IBOX_OPEN;
				UMPostUtils.INSTANCE.onEvent(mContext, uploadCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
