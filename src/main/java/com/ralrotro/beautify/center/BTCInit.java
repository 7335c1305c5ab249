/*
 * Sets up the static state that the beautify center shares across its screens. init() turns debug
 * off, copies the master process name and creates the analytics client. When the GDT flag is set,
 * it also starts the image-query API and preloads stream and apply native ads. It then runs path
 * and locale setup. The two loaders fill in missing app and position IDs from BTCConstans, request
 * ads, and record analytics events for each request, success and failure. clearGDTAQuery tears the
 * shared managers down, and startAct picks which dialog to open. The dialog activities call
 * analytics.capture without a null check, so init() has to run before they open.
 */
package com.ralrotro.beautify.center;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import api.beautyC.importTX.TXAQueryAPI_beauC;
import api.beautyC.importTX.TXapplyAPI_beauC;
import api.beautyC.importTX.TXstreamAPI_beauC;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.zenvivel.base.CommonLibrary;
import com.zenvivel.base.CommonLibraryParameter;
import com.zenvivel.utils.ToastUtil;
import com.zenvivel.utils.Utilities;
import com.ralrotro.beautify.center.activity.BTCAdvertisementDialogActivity;
import com.ralrotro.beautify.center.activity.BTCAdvertisementDialogActivityGP;
import com.ralrotro.beautify.center.manager.BTCDownloadManager;
import com.ralrotro.beautify.center.manager.wallpaper.BTCRalrotroWallpaperManager;
import com.ralrotro.beautify.center.utils.BTCConstans;
import com.ralrotro.beautify.center.utils.BTCInternationalManager;
import com.ralrotro.beautify.center.utils.BTCPathConstanceBeautifyCenter;

import common.iSDK_Constance;

import java.util.List;

public class BTCInit {

	private static final String LOGTAG = "beautifycenter";
	/**
	 * Number of native ads asked for on each request; passed as the count to loadApplyGDT and
	 * loadStreamGDT.
	 */
	private static int applyNativeADCount = 3;
	private static int streamNativeADCount = 3;
	public static AnalyticsOne analytics;
	public static String APPID;

	/**
	 * Stays null until init() copies it, and initData passes it on as masterProcessName, so init()
	 * should run first.
	 */
	public static String PROCESS_MASTER;
	public static boolean isChina = true;
	public static String applyNativePosID;
	public static String streamNativePosID;

	public static void init() {
		iSDK_Constance.IS_DEBUG =  false;
		PROCESS_MASTER = iSDK_Constance.PROCESS_MASTER;
		// 数据统计
		analytics = AnalyticsOne.getInstance(iSDK_Constance.mAppContext);
		
		if (iSDK_Constance.hasSDK_GDT) {
			TXAQueryAPI_beauC GDTapi = TXAQueryAPI_beauC.getInstance();
			if (GDTapi != null) {
				GDTapi.init(iSDK_Constance.mAppContext);
			}
			loadStreamAD(iSDK_Constance.mAppContext);
			loadApplyAD(iSDK_Constance.mAppContext);
		}
		if (iSDK_Constance.hasSDK_DUADCW) {
			
		}
		//图库配置初始化
		BTCPathConstanceBeautifyCenter.init();
		
		BTCInternationalManager.initLocal(iSDK_Constance.mAppContext);
		
	}
	
	/**
	 * The app context, wallpaper manager and download manager are released only when the GDT flag
	 * is set, but analytics is dropped either way. After that, the loaders stop recording events.
	 */
	public static void clearGDTAQuery(){
		if (iSDK_Constance.hasSDK_GDT) {
			TXAQueryAPI_beauC GDTapi = TXAQueryAPI_beauC.getInstance();
			if (GDTapi != null) {
				GDTapi.clearAQuery();
			}
			Utilities.destoyApplicationContext();
			BTCRalrotroWallpaperManager.destroyBTCIdoolsWalllPaperManager();
			BTCDownloadManager.destroy();
		}
		
		if(analytics != null){
			analytics = null;
		}
	}

	/**
	 * 获取广点通广告Bean
	 */
	public static void loadStreamAD(Context mContext) {

		if (iSDK_Constance.hasSDK_GDT) {

			// With the flag off this returns before any ID is filled or any request is made, so no
			// analytics event is recorded either.
			if(!TXstreamAPI_beauC.sFlagOn){
				return;
			}
			
			// If either value is empty, both are reset from the constants. On the first call both
			// are null and get filled; later calls keep whatever values are set.
			if(TextUtils.isEmpty(APPID) || TextUtils.isEmpty(streamNativePosID)){
				APPID = BTCConstans.APPID;
				streamNativePosID = BTCConstans.NativePosID_STREAM;
			}
			
			TXstreamAPI_beauC mApi = TXstreamAPI_beauC.getInstance();
			if(mApi != null){
				// A non-empty list counts as success. A null or empty list and onNoGDT both count
				// as failure, and onGDTError records nothing.
				mApi.loadStreamGDT(mContext, APPID, streamNativePosID, streamNativeADCount, new TXstreamAPI_beauC.NativeGDTCallBack() {
					
					@Override
					public void onGDTStatusChanged(Object adDataRef) {
					}
					
					@Override
					public void onGDTLoaded(List adlist) {
						if (adlist != null && !adlist.isEmpty()) {// 有广告数据
							if (analytics != null) {
								analytics.capture("stream_gdtAds_pullsucceed");
							}
						}else{
							if (analytics != null) {
								analytics.capture("stream_gdtAds_pullfailed");
							}
						}
					}
					
					@Override
					public void onGDTError() {
						
					}
					
					@Override
					public void onNoGDT() {
						if (analytics != null) {
							analytics.capture("stream_gdtAds_pullfailed");
						}
					}
				});
				
				// Captured straight after the request is issued, whatever its result, so it counts
				// attempts rather than loads.
				if(analytics != null){
					analytics.capture("get_stream_gdtAds");
				}
			}
		}
	}
	
	/**获取广点通广告Bean
	 * 
	 */
	public static void loadApplyAD(Context mContext) {

		if (iSDK_Constance.hasSDK_GDT) {
			if(!TXapplyAPI_beauC.sFlagOn){
				return;
			}
			
			// Same fallback as the stream loader but with the apply position ID. Both loaders
			// share APPID.
			if(TextUtils.isEmpty(APPID) || TextUtils.isEmpty(applyNativePosID)){
				APPID = BTCConstans.APPID;
				applyNativePosID = BTCConstans.NativePosID;
			}
			
			TXapplyAPI_beauC mApi = TXapplyAPI_beauC.getInstance();
			mApi.loadApplyGDT(mContext,APPID,applyNativePosID,applyNativeADCount,new TXapplyAPI_beauC.NativeGDTCallBack() {
				
				@Override
				public void onGDTStatusChanged(Object adDataRef) {
				}
				
				@Override
				public void onGDTLoaded(List adlist) {
					if (adlist != null && !adlist.isEmpty()) {// 有广告数据
						if(analytics != null){
							analytics.capture("applied_gdtAds_pullsucceed");
						}
					} else {
						if(analytics != null){
							analytics.capture("applied_gdtAds_pullfailed");
						}
					}
				}
				
				@Override
				public void onGDTError() {
				}
				
				@Override
				public void onNoGDT() {
					if(analytics != null){
						analytics.capture("applied_gdtAds_pullfailed");
					}
				}
			});
			
			if(analytics != null){
				analytics.capture("get_applied_gdtAds");
			}
		}
	}
	
	/**
	 * The cast assumes mAppContext is the Application instance itself. Any other Context type
	 * throws ClassCastException here, before the try block.
	 */
	public static void initData() {
		CommonLibraryParameter parameter = new CommonLibraryParameter();
		parameter.app = (Application) iSDK_Constance.mAppContext;
		parameter.appName = "App";
		parameter.masterProcessName = PROCESS_MASTER;
		parameter.enableDebugMode = false;
		parameter.enableLog = false;
		parameter.enableFileLog = false;
		parameter.logTag = LOGTAG;

		parameter.profileStartup = false;
		// 128 << 20 = 134,217,728 bytes, i.e. 128 MiB.
		parameter.profileBufferSize = 128 << 20;

		// Any exception from library startup is discarded, so the caller continues whether or not
		// CommonLibrary came up.
		try {
			CommonLibrary.onApplicationCreate(parameter);
		} catch (Exception e) {
		}

	}

	
	/**
	 * The GDT flag wins over DUADCW. When neither is set, no dialog opens and only the success
	 * toast is shown.
	 */
	public static void startAct(Activity from){
		
		if (iSDK_Constance.hasSDK_GDT) {
			Intent mIntent = new Intent(from,BTCAdvertisementDialogActivity.class); 
			from.startActivity(mIntent);
		}else if(iSDK_Constance.hasSDK_DUADCW){
			Intent mIntent = new Intent(from,BTCAdvertisementDialogActivityGP.class); 
			from.startActivity(mIntent);
		}else{
			ToastUtil.show(R.string.btc_string_use_success, 0); 
		}
	}
	
}
