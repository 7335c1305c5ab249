/*
 * Shows an exit dialog that promotes one entry from a list the server supplies. The constructor
 * loads the list cached on disk, then starts a background request that replaces the list, writes
 * it back to the cache and downloads each qualifying entry's image into Constants.ICONDIR.
 * showExitDialog checks the network, an intent flag and a daily show count kept in
 * GlobalConfigMgr, then calls glitterLogic to rotate through the entries. The context field must
 * be set before initCacheData and requestNewGlitterList run, and the constructor keeps that order.
 */
package com.dt.idobox.glitter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import api.bean.API_GDT_NativeADBean;
import api.bean.GlitterBean;
import api.flashlight.API_Gdt;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.AfinalHttp.AsyncTask;
import com.dt.idobox.bean.GlitterDataVO;
import com.dt.idobox.bean.ToolBoxListVO;
import com.dt.idobox.bean.ToolBoxVO;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.GlobalConfigMgr;
import com.dt.idobox.utils.FileHelper;
import com.dt.idobox.utils.HttpUtils;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.dt.idobox.utils.SerializableUtils;
import com.dt.idobox.utils.TimeUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashManager {

	/**
	 * Read by showExitDialog. The background task replaces it only when the response is non-empty,
	 * so a failed request leaves the cached copy in place.
	 */
	public GlitterDataVO mGlitterData = new GlitterDataVO();
	private Gson mGson = new Gson();
	private GlitterBean mGlitterVO = new GlitterBean();
	private ExitDialog exitDialog;
	/**
	 * Set once this instance has raised the stored daily count, so later shows from the same
	 * instance are not counted again.
	 */
	private boolean isExitDialogSave = false;
	private File picFile = null;

	/**
	 * Does the network and file work on the thread pool. It writes mGlitterData and downloads
	 * image files, and returns nothing.
	 */
	class requestExitGlitter extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {

				String result = HttpUtils.commonGet(context, Constants.SERVER + "service/game/outGlitter.do");

				if(!TextUtils.isEmpty(result)){
					mGlitterData = mGson.fromJson(result, GlitterDataVO.class);
				}

				if (mGlitterData == null || mGlitterData.data == null || mGlitterData.data.glitter == null) {
					return null;
				}
                // The list is saved before any image is fetched, so a later SplashManager reads
                // the newest list in initCacheData.
                SerializableUtils.inputSerializableFile(Constants.IBOXDIR, mGlitterData, "ExitGlitterData");
				ArrayList<GlitterBean> gllist = new ArrayList<GlitterBean>();

				for(GlitterBean vo : mGlitterData.data.glitter){
					// isLicenceSplash only accepts a non-null, non-empty buttonUrl, so the
					// contains call below always has a URL to test.
					if(isLicenceSplash(vo)){
						final String url = vo.picture;
						if(!TextUtils.isEmpty(url)){
							// For ad entries the image comes from the native ad rather than
							// vo.picture. The callback stores the ad on the entry so glitterLogic
							// can find its image later.
							if (vo.buttonUrl.contains("gdt://")) {
								if (API_Gdt.getInstance() != null) {
									API_Gdt.getInstance().loadExitSplashAD(context, 1, new API_Gdt.LoadAdCallBack() {
										@Override
										public void onADLoadSuccessed() {
										}

										@Override
										public void onADLoadedList(List list) {
											API_GDT_NativeADBean bean = (API_GDT_NativeADBean) list.get(0);
											String fileName = getGDTImageFileDownloaded(bean.getImgUrl());
											FileHelper.downFile(bean.getImgUrl(), Constants.ICONDIR, fileName);
											vo.nativeADDataRef = bean;
										}

										@Override
										public void onADLoadFailed(final int errorCode) {
										}
									});
								}

								AnalyticsOne.getInstance(context).capture("exit_sp_gdt_pull_action");
							} else {
								// The file is named after the URL's last path segment, the same
								// name checkImageFileDownloaded looks for, so .../img/b.png
								// becomes b.png.
								String suffix = url.substring(url.lastIndexOf("/") + 1, url.length());
								FileHelper.downFile(url, Constants.ICONDIR, suffix);
							}

						}
						gllist.add(vo);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	public SplashManager(Context c) {
		super();

		context = c;
		initCacheData();

		requestNewGlitterList();

	}

	public void initCacheData() {
        mGlitterData = (GlitterDataVO) SerializableUtils.readSerializableFile(Constants.IBOXDIR, "ExitGlitterData", GlitterDataVO.class);
	}

	public void requestNewGlitterList(){
		try {
			new requestExitGlitter().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean showExitDialog(Intent intent, ExitDialog.onExitDialogClickListener exitClick) {
		boolean isShow = false;
		try {
			// On a new day this check always passes. On the same day a count of 2 or less passes,
			// a count of 3 passes only when this instance has already recorded a show, and a
			// higher count never passes. For example, at count 3 a fresh SplashManager is blocked,
			// while one that has already shown the dialog may show it again.
			if (NetworkUtils.isNetworkAvaialble(context) && !checkActionIsExitSplash(intent) && (!checkLastSplashSameTime() || getTodaySplashRunCount(context) <= 2 || (getTodaySplashRunCount(context) != 3 || isExitDialogSave) && getTodaySplashRunCount(context) <= 3) && mGlitterData != null && mGlitterData.data != null && mGlitterData.data.glitter != null) {
				exitDialog = new ExitDialog(context, LayoutResIDUtils.getStyleResIDByName(context, "ido_splash_DialogStyle"), exitClick);
				exitDialog.setCancelable(false);
				mGlitterVO = glitterLogic(mGlitterData.data.glitter);
				if (mGlitterVO != null) {
					if (exitDialog.isShowing()) {
						exitDialog.dismiss();
					}
					exitDialog.setGlittervo(mGlitterVO);
					exitDialog.show();
					// A dialog that closed again for want of its picture was not shown.
					if (!exitDialog.isShowing()) {
						return false;
					}

					// The stored daily count is raised once per instance, however often the dialog
					// is shown.
					if (!isExitDialogSave) {
						saveTodaySplashRunCount(context);
						isExitDialogSave = true;
					}
					isShow = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isShow;
	}

	private boolean checkLastSplashSameTime() {
		return TimeUtil.checkSameDay(System.currentTimeMillis() / 1000, getLastSplashRunTime(context));
	}

	public void dismissExitDialog() {
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	/**
	 * A null intent counts as unmarked.
	 */
	public static boolean checkActionIsExitSplash(Intent intent) {

		return (intent != null) && intent.getBooleanExtra("com.dt.idobox.exitsplash_hide", false);

	}

	/**
	 * Scans from just after the index saved in GlobalConfigMgr and returns the first entry whose
	 * package is not installed and whose time window covers now. The two passes let the scan wrap:
	 * with 3 entries and a saved index of 1 it tries 2, then resets and tries 0, 1 and 2. A normal
	 * entry needs its picture on disk. An ad entry with a loaded ad is returned even when its
	 * image is missing, but the saved index only moves when that image exists.
	 */
	private GlitterBean glitterLogic(ArrayList<GlitterBean> glitterlist) {

		if (glitterlist == null) {
			return null;
		}

		GlitterBean vo = null;
		try {
			int showindex = GlobalConfigMgr.getExitSplashShowIndex(context);
			// Second pass wraps around to the start of the list
			for(int i = 0 ; i <= 1; i++){
				if (showindex >= glitterlist.size() - 1) {
					showindex = -1;
				}
				showindex ++;
				while (showindex < glitterlist.size()) {
					vo = glitterlist.get(showindex);

					if ((!PackageUtils.isAppInstalled(context, vo.packageName)) && ((System.currentTimeMillis() / 1000) >= vo.startTime) && ((System.currentTimeMillis() / 1000) < TimeUtil.getNextDate(vo.endTime))) {
						if (vo.buttonUrl.indexOf("gdt://") == 0 && vo.nativeADDataRef != null) {
							if (checkGDTImageFileDownloaded(vo.nativeADDataRef.getImgUrl())) {
								GlobalConfigMgr.setExitSplashShowIndex(context, showindex);
							}
							return vo;
						} else if (checkImageFileDownloaded(vo.picture)) {
							GlobalConfigMgr.setExitSplashShowIndex(context, showindex);
							return vo;
						}
					}
					showindex++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public boolean isLicenceSplash(GlitterBean vo) {
		boolean flag = false;
		String url = vo.buttonUrl;
		if (!TextUtils.isEmpty(url)) {
			if (url.indexOf("http") == 0) {
				flag = true;
			} else if (url.contains("download://")) {
				String pkg = url.replaceAll("download://", "");
				if ((!PackageUtils.isAppInstalled(context, pkg)) && ((System.currentTimeMillis() / 1000) >= vo.startTime) && ((System.currentTimeMillis() / 1000) < TimeUtil.getNextDate(vo.endTime))) {
					flag = true;
				}
			} else if (url.contains("gdt://")) {
                String pkg = url;
				if ((!PackageUtils.isAppInstalled(context, pkg)) && ((System.currentTimeMillis() / 1000) >= vo.startTime) && ((System.currentTimeMillis() / 1000) < TimeUtil.getNextDate(vo.endTime))) {
					flag = true;
				}
			}
		}

		return flag;
	}

	public boolean checkImageFileDownloaded(String url) {
		boolean flag = false;

		if (!TextUtils.isEmpty(url)) {
			String filename = url.substring(url.lastIndexOf("/") + 1, url.length());
			picFile = new File(Constants.ICONDIR + filename);
			if (picFile.exists()) {
				flag = true;
			}
		}
		return flag;
	}

	public boolean checkGDTImageFileDownloaded(String url) {
		boolean flag = false;
		if (!TextUtils.isEmpty(url)) {
			// The name is everything after the last "ck=", plus .jpg, so ...?ck=abc gives abc.jpg.
			// When "ck=" is absent, lastIndexOf gives -1 and the name starts at index 2 of the
			// URL.
			String filename = url.substring(url.lastIndexOf("ck=") + 3, url.length()) + ".jpg";
			picFile = new File(Constants.ICONDIR + filename);
			if (picFile.exists()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Uses the same naming as checkGDTImageFileDownloaded, so the saved file and the checked file
	 * agree. Returns null for an empty URL.
	 */
	public static String getGDTImageFileDownloaded(String url) {
		String filename = null;
		if (!TextUtils.isEmpty(url)) {
			filename = url.substring(url.lastIndexOf("ck=") + 3, url.length()) + ".jpg";
		}
		return filename;
	}

	/**
	 * Returns the cached "toolSearch" entries whose package matches a glitter download URL. An
	 * entry is added once for each matching glitter entry, so the result can hold duplicates.
	 */
	public ArrayList<ToolBoxVO> getToolBoxItemDataList(ArrayList<GlitterBean> glitterlist) {
		if (glitterlist == null) {
			return null;
		}
		ArrayList<ToolBoxVO> result = new ArrayList<ToolBoxVO>();

		try {
			ToolBoxListVO tblistvo = (ToolBoxListVO) SerializableUtils.readSerializableFile("toolSearch", context);
			if (tblistvo != null && tblistvo.data != null) {
				for (ToolBoxVO tbvo : tblistvo.data) {
					for (GlitterBean glvo : glitterlist) {
						if (tbvo.packageName.equals(getDownlaodPkg(glvo.buttonUrl))) {
							result.add(tbvo);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * A null URL throws inside the try, so the method returns an empty string.
	 */
	public String getDownlaodPkg(String url){
		String pkg = "";
		try {
			pkg = url.replaceAll("download://", "");
		} catch (Exception e) {
		}
		return pkg;
	}

	/**
	 * The count restarts when the last run was on another day: a count of 3 from yesterday gives 1
	 * today. The run time is updated afterwards, so the next call compares against now.
	 */
	public static void saveTodaySplashRunCount(Context cxt) {
		long lastRunTime = GlobalConfigMgr.getLastSplashRunTime(cxt);

		int todayRunCount = 0;
		if (TimeUtil.checkSameDay(System.currentTimeMillis() / 1000, lastRunTime)) {
			todayRunCount = GlobalConfigMgr.getTodaySplashRunCount(cxt);
		}
		++todayRunCount;
		GlobalConfigMgr.setTodaySplashRunCount(cxt, todayRunCount);
		setLastSplashRunTime(cxt);
	}

	public static void setLastSplashRunTime(Context cxt) {
		GlobalConfigMgr.setLastSplashRunTime(cxt, System.currentTimeMillis() / 1000);
	}

	public static long getLastSplashRunTime(Context cxt) {
		return GlobalConfigMgr.getLastSplashRunTime(cxt);
	}

	public static int getTodaySplashRunCount(Context cxt) {
		return GlobalConfigMgr.getTodaySplashRunCount(cxt);
	}

	/**
	 * Blocks the calling thread until the image loads.
	 */
	public void downloadPicture(){
		ImageLoader.getInstance().loadImageSync(mGlitterVO.picture);
	}
	public Context context;

}
