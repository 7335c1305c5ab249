/*
 * Builds JSON request bodies from device, app and network details, and offers SHA-256 hex hashing.
 * getIpAddress stores the public IP into Constants.IP_ADDRESS asynchronously, and uploadXGInfo
 * reads that field later, so its IP is only filled once the fetch has finished. Both upload
 * builders serialise with the shared mGson and swallow exceptions: uploadInfo returns the partly
 * filled bean as JSON, while uploadXGInfo returns an empty string.
 */
package com.dt.h5toolbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenvivel.utils.NetworkUtils;
import com.dt.h5toolbox.bean.AppInfo;
import com.dt.h5toolbox.bean.IPBean;
import com.dt.h5toolbox.bean.XG_RequestBean;
import com.dt.h5toolbox.global.Constants;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	public static Gson mGson = new Gson();

	/**
	 * Returns before the response arrives; a failed request or a malformed body leaves
	 * Constants.IP_ADDRESS unchanged.
	 */
	public static void getIpAddress() {
		OkGo.<String>get("http://pv.sohu.com/cityjson").execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> result) {
				try {
					// Keeps the body from index 18 up to, but not including, its last character: a
					// 40-character body gives characters 18 to 38. A body under 19 characters
					// throws, and the exception is caught below.
					String address = result.body().substring(18, result.body().length() - 1);
					IPBean ipBean = mGson.fromJson(address, IPBean.class);
					Constants.IP_ADDRESS = ipBean.getCip();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
			}
		});
	}

	/**
	 * 计算字符串的SHA-256值
	 * @param data SHA-256之前的字符串
	 * @return 十六进制形式的SHA-256值，失败时为空字符串
	 */
	public static String getSHA256StrJava(String data){
		MessageDigest messageDigest;
		// A 32-byte digest becomes a 64-character lowercase hex string. This empty default is
		// returned only if SHA-256 or UTF-8 is unavailable, while a null data throws
		// NullPointerException to the caller.
		String encodestr = "";
		try {
			messageDigest = MessageDigest.getInstance("SHA-256");
			messageDigest.update(data.getBytes("UTF-8"));
			encodestr = byte2Hex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodestr;
	}

	 /*
	* 将byte数组转为16进制字符串
	* @param bytes 字节数组
	 * @return 十六进制字符串
	*/
	public static String byte2Hex(byte[] bytes){
		StringBuffer stringBuffer = new StringBuffer();
		String temp = null;
		for (int i=0;i<bytes.length;i++){
			// Masking with 0xFF stops sign extension: byte -1 gives "ff" instead of "ffffffff",
			// and byte 10 gives "a", which the padding below turns into "0a".
			temp = Integer.toHexString(bytes[i] & 0xFF);
			if (temp.length()==1){
//			1得到一位的进行补0操作
				stringBuffer.append("0");
			}
			stringBuffer.append(temp);
		}
		return stringBuffer.toString();
	}

	public static String uploadInfo(Context mContext) {
		AppInfo appInfo = new AppInfo();
		try {
			TelephonyManager tm = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
			// getDeviceId is the first call in the try, so if it throws (for example
			// SecurityException without phone-state permission), package, version and both
			// channels stay unset while JSON is still produced.
			appInfo.user_id = tm.getDeviceId();
			appInfo.app_package = mContext.getPackageName();
			appInfo.app_version = com.zenvivel.utils.AppInfo.getVersionCode(mContext) + "";
			appInfo.app_channel = com.zenvivel.utils.AppInfo.getUmengChannel(mContext);
			String device_channel = "";
			// The manufacturer is compared case-insensitively against five names, each mapped to a
			// lowercase channel tag, one of which differs from the maker's name; any other maker
			// gives "other".
			if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
				device_channel = "huawei";
			} else if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
				device_channel = "oppo";
			} else if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
				device_channel = "bubugao";
			} else if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
				device_channel = "xiaomi";
			} else if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
				device_channel = "meizu";
			} else {
				device_channel = "other";
			}

			appInfo.device_channel = device_channel;

		} catch (Exception e) {
			e.printStackTrace();
		}
		String json = mGson.toJson(appInfo);
		return json;
	}


	public static String uploadXGInfo(Context mContext) {
		XG_RequestBean xg_requestBean;
		// Stays empty if anything in the outer try throws, so callers get an empty string rather
		// than partial JSON.
		String json = "";
		try {
			xg_requestBean = new XG_RequestBean();

			XG_RequestBean.app_info xg_app_info = new XG_RequestBean.app_info();
			TelephonyManager tm = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
			// Unlike the imei and imsi lookups below, this call has no catch of its own, so a
			// SecurityException here ends the method with an empty result.
			xg_app_info.app_id = tm.getDeviceId();
			xg_app_info.ad_type_id = "";
			xg_app_info.app_version = com.zenvivel.utils.AppInfo.getVersionCode(mContext) + "";
			xg_app_info.ad_size = "800x600";
			xg_app_info.host_package_name = mContext.getPackageName();

			xg_requestBean.app_info = xg_app_info;

			XG_RequestBean.device_info xg_device_info = new XG_RequestBean.device_info();

//			获取设备唯一标识
			String imei = "";
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				imei = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			xg_device_info.imei = imei;

			String imsi = "";
			try {
				TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				imsi = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			xg_device_info.imsi = imsi;

			//获取设备的 Android ID
			String androidId = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Gson's default settings omit null fields, so a null Android ID, IMSI or MAC leaves
			// that key out of the JSON instead of writing null.
			xg_device_info.android_id = androidId;
//			获取mac地址
			String mac = "";
			try {
				WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				// Any failure, including a missing Wi-Fi service, keeps mac as the empty string.
				mac = info.getMacAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			xg_device_info.mac = mac;

			int device_type = 1;//设备类型
			xg_device_info.device_type = device_type;

			int os = 1;
			xg_device_info.os = os;

			String os_version = Build.VERSION.RELEASE;
			xg_device_info.os_version = os_version;

			String vendor = Build.MANUFACTURER;//手机制造商
			xg_device_info.vendor = vendor;

			String model = Build.MODEL;//设备型号
			xg_device_info.model = model;

			String screenSize = "";
			int screenHeight = Constants.SCREEN_HEIGHT;
			int screenWidth = Constants.SCREEN_WIDTH;
			// Height comes first: SCREEN_HEIGHT 1920 and SCREEN_WIDTH 1080 give "1920x1080".
			screenSize = screenHeight + "x" + screenWidth;
			xg_device_info.screen_size = screenSize;

			XG_RequestBean.network_info xg_network_info = new XG_RequestBean.network_info();
			// Holds whatever getIpAddress last stored, or the earlier value if that request has
			// not completed.
			xg_network_info.ip = Constants.IP_ADDRESS;
			
			int nwType = 0;//联网方式：0 未知，1 非移动网络，2 2G，3 3G
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// No active network leaves 0, and any non-mobile type gives 1. Mobile types not listed
			// below, such as NETWORK_TYPE_LTE, stay 0, as does a false NetworkUtils.isNetworkAvailable(mContext).
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
					if (NetworkUtils.isNetworkAvailable(mContext)) {
						int gprsNetType = mTelephonyManager.getNetworkType();
						// For example, NETWORK_TYPE_EDGE yields 2 and NETWORK_TYPE_HSPA yields 3.
						switch (gprsNetType) {
							case
									TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_CDMA:
							case TelephonyManager.NETWORK_TYPE_1xRTT: {
								nwType = 2;
								break;
							}
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_HSUPA:
							case TelephonyManager.NETWORK_TYPE_HSPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B: {
								nwType = 3;
								break;
							}
						}
					}
				} else {
					nwType = 1;
				}
			}
			xg_network_info.connetion_type = nwType;

			xg_requestBean.device_info = xg_device_info;
			xg_requestBean.network_info = xg_network_info;

			json = mGson.toJson(xg_requestBean);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
