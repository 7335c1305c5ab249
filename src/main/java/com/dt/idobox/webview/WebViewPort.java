/*
 * Singleton whose initWebViewIcon works with DataCache state in three steps. Once a day after the
 * shortcut was created, it checks whether the shortcut is still on the home screen and logs the
 * result. It installs the shortcut once the counter reaches 2, asking the server first when a
 * network is available. Finally it bumps the counter.
 */
package com.dt.idobox.webview;

import android.content.Context;

import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.utils.DeviceUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WebViewPort {

	private static WebViewPort mInstance;
	
	private boolean mIsNetAllowCreateIcon;
	
	private WebViewPort() {}
	
	public static WebViewPort getInstance() {
		if(mInstance == null) {
			mInstance = new WebViewPort();
		}
		return mInstance;
	}
	
	public void initWebViewIcon(final Context c) {		
		// 每天只检查一次图标是否还在桌面上
		if(!checkLastSplashSameTime(c) && DataCache.getIsCreatedIcon(c)) {
			boolean isHasIcon = WebViewShowCutManager.isAddShortCut(c, LayoutResIDUtils.getStringByStringResIDByName(c, "ido_webview_icon_name"), c.getPackageName());
			if(isHasIcon) {
				MobclickAgent.onEvent(c, "ido_webview_has_icon");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("has_icon", DeviceUtil.getDeviceModel());
				MobclickAgent.onEvent(c, "ido_webview_icon_analytic", map);
			} else {
				MobclickAgent.onEvent(c, "ido_webview_has_icon_unknown");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("unknown_icon", DeviceUtil.getDeviceModel());
				MobclickAgent.onEvent(c, "ido_webview_icon_analytic", map);
			}
			DataCache.setLastMarkTime(c);
		}
		
		// 根据条件判断是否请求网络查询是否允许安装icon
		if(isRequestNetData(c)) {
			if(NetworkUtils.isNetworkAvaialble(c)) {
				new WebViewNetWork(c, new WebViewNetWork.IconCreateCallback() {
					@Override
					public void allowCreateIcon() {
						// Checked again inside the callback because the flag can change while the
						// request runs.
						if(!DataCache.getIsCreatedIcon(c)) {
							WebViewShowCutManager.installIconShortCut(c);
							DataCache.setIsCreatedIcon(c, true);
						}
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				// Without a network the shortcut is installed directly, with no server check.
				if(!DataCache.getIsCreatedIcon(c)) {
					WebViewShowCutManager.installIconShortCut(c);
					DataCache.setIsCreatedIcon(c, true);
				}
			}
		}
		
		// 设置点击icon的次数
		int times = DataCache.getLastClickIconTimes(c);
		// Caps the counter at 3: from 0, successive calls store 1, 2, then 3. isRequestNetData
		// first passes on the third call, when the stored value is 2.
		if(times <= 2) {
			times++;
			DataCache.setClickIconTimes(c, times);
		}
	}
	
	/**
	 * 是否请求网络数据
	 * @param c
	 * @return
	 */
	private boolean isRequestNetData(Context c) {
		return DataCache.getLastClickIconTimes(c) >= 2 && !DataCache.getIsCreatedIcon(c);
	}
	
	/**
	 * 检查上次启动和当前启动是不是同一天
	 * @return
	 */
	private boolean checkLastSplashSameTime(Context c) {
		return TimeUtil.checkSameDay(System.currentTimeMillis()/1000, DataCache.getLastMarkTime(c));
	}

}
