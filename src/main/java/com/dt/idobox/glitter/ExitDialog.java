/*
 * Shows an exit-time ad dialog built from a GlitterBean and logs show and click events. A picture
 * click either passes to the bean's native ad object or downloads, installs, launches or opens the
 * advertised target. The caller sets the bean before the dialog is created. onCreate inflates the
 * layout and loads a cached picture, and show closes the dialog again when that picture could not
 * be decoded. While attached to a window, the dialog listens for download and connectivity
 * broadcasts, so a download error can be retried once wifi returns.
 */
package com.dt.idobox.glitter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import api.bean.GlitterBean;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.dt.idobox.analysis.AnalysisMgr;
import com.dt.idobox.body.IWebViewActivity;
import com.dt.idobox.download.DownloadManager;
import com.dt.idobox.download.DownloadService;
import com.dt.idobox.global.Constants;
import com.dt.idobox.global.IUtils;
import com.dt.idobox.mgr.ChannelMgr;
import com.dt.idobox.utils.ImageUtil;
import com.dt.idobox.utils.LayoutResIDUtils;
import com.dt.idobox.utils.NetworkUtils;
import com.dt.idobox.utils.PackageUtils;
import com.ralrotro.http.ResponseInfo;
import com.ralrotro.http.callback.RequestCallBack;
import com.ralrotro.http.exception.DbException;
import com.ralrotro.http.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExitDialog extends AlertDialog{
	
	private Context mContext;
	private Bitmap mSplashBmp;
	private Button mExitBtn,mCloseBtn;
	private LayoutInflater mInflater;
	private ImageView mSplashImg;
	private DownloadManager downloadManager;
	private onExitDialogClickListener monExitDialogClickListener;
	/** Set while the dialog is created, when the ad picture cannot be read; show then closes it again. */
	private boolean mPictureUnreadable;
	
	public interface onExitDialogClickListener {
		public void onExitDialogClickListener();
	}
	
	
	/**
	 * Keeps the given context as it is, so actionClick starts activities from that context; the
	 * two-argument constructor stores the application context instead.
	 */
	public ExitDialog(Context context,int theme,onExitDialogClickListener pKeyBackDismissListener){
		super(context,theme);
		this.mContext = context;
		monExitDialogClickListener = pKeyBackDismissListener;
	}
	
	public ExitDialog(Context context,onExitDialogClickListener pKeyBackDismissListener){
		super(context);
		this.mContext = context.getApplicationContext();
		monExitDialogClickListener = pKeyBackDismissListener;
	}
	
	/**
	 * Defaults to an empty bean. setGlittervo must run before onCreate, because the layout, the
	 * picture and the show events read this field only there.
	 */
	private GlitterBean mGlittervo = new GlitterBean();

	
	public void setGlittervo(GlitterBean mGlittervo) {
		this.mGlittervo = mGlittervo;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fetched here, before any click can reach downAPKByUrl, which uses it to enqueue
		// downloads.
		downloadManager = DownloadService.getDownloadManager(mContext);

		
		// Must run first: it sets the content view and mPictureUnreadable before the events below
		// are logged.
		initView(mContext);
		MobclickAgent.onEvent(mContext, "exit_sp_show");
		if(mGlittervo!=null){
			if(isGDTAD(mGlittervo)){
				Map<String, String> map = new HashMap<String, String>();
				map.put("packageName", mGlittervo.nativeADDataRef.getTitle());
				MobclickAgent.onEvent(mContext, "exit_sp_show_packagename", map);
			}else{
				Map<String, String> map = new HashMap<String, String>();
				map.put("packageName", mGlittervo.packageName);
				MobclickAgent.onEvent(mContext, "exit_sp_show_packagename", map);
			}
		}
	}

	private void initView(Context context){
		mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(LayoutResIDUtils.getLayoutResIDByName(context,"ido_exit_splash_layout_new"),null);
		mSplashImg = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext,"ad_img"));
		// Each branch only loads a picture when it has a non-empty image URL; with no URL the
		// image view stays empty and the unreadable flag stays false.
		if(isGDTAD(mGlittervo)){
			if (mGlittervo.nativeADDataRef != null && !TextUtils.isEmpty(mGlittervo.nativeADDataRef.getImgUrl())) {
				AnalyticsOne.getInstance(context).capture("exit_sp_gdt_show");
				mGlittervo.nativeADDataRef.onExposured(mSplashImg);
				
				String url = mGlittervo.nativeADDataRef.getImgUrl();
				// The file name for this kind of ad comes from SplashManager for the URL; the
				// other branch derives it from the URL itself.
				String filename = SplashManager.getGDTImageFileDownloaded(url);
				// Decodes from ICONDIR against a 293 by 143 dp box converted to pixels. A null
				// result means the file is absent or cannot be decoded.
				mSplashBmp = ImageUtil.decodeSampledBitmapFromFile(Constants.ICONDIR + "/" + filename, ImageUtil.dip2px(mContext, 293), ImageUtil.dip2px(mContext, 143));
				mGlittervo.nativeADDataRef.onExposured(mSplashImg);
				if(mSplashBmp!=null){
					mSplashImg.setImageBitmap(ImageUtil.toRoundCorner(mSplashBmp,10));
				}else{
					mPictureUnreadable = true;
				}
			}
		}else{
			if (!TextUtils.isEmpty(mGlittervo.picture)) {
				AnalyticsOne.getInstance(context).capture("exit_sp_custom_show");
				String url = mGlittervo.picture;
				// Keeps the text after the last slash, so "a/b/c.png" gives "c.png". With no
				// slash, lastIndexOf returns -1, the start is 0, and the whole string is used.
				String filename = url.substring(url.lastIndexOf("/")+1,url.length());
				mSplashBmp = ImageUtil.decodeSampledBitmapFromFile(Constants.ICONDIR + "/" + filename, ImageUtil.dip2px(mContext, 293), ImageUtil.dip2px(mContext, 143));
				if(mSplashBmp!=null){
					mSplashImg.setImageBitmap(ImageUtil.toRoundCorner(mSplashBmp,10));
				}else{
					mPictureUnreadable = true;
				}
			}
		}
		mExitBtn = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "exit_btn"));
		mCloseBtn = view.findViewById(LayoutResIDUtils.getIdResIDByName(mContext, "latter_exit_btn"));
		// Tears the dialog down before notifying the listener, so the listener runs with the
		// dialog already dismissed and the bitmap recycled.
		mExitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				destroyDialog();
				if(monExitDialogClickListener!=null){
					monExitDialogClickListener.onExitDialogClickListener();
				}
			}
		});

		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AnalysisMgr(mContext.getPackageName() + "_exit_splash_cannel_click", mContext).start();
				destroyDialog();
			}
		});
		mSplashImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Native ads report the click to their own object. Others go through actionClick,
				// which acts on buttonType.
				if(isGDTAD(mGlittervo)){
					mGlittervo.nativeADDataRef.onClicked(v);
					AnalyticsOne.getInstance(context).capture("exit_sp_gdt_clicked");
				}else{
					actionClick();
					AnalyticsOne.getInstance(context).capture("exit_sp_custom_clicked");
				}
			}
		});
		setContentView(view);
		new AnalysisMgr(mContext.getPackageName()+"_exit_splash_show_uv",mContext,1).start();
		new AnalysisMgr(mContext.getPackageName()+"_exit_splash_show_pv",mContext).start();
		// Per-item event names are prefixed with buttonUrl; the general uv and pv names above use
		// only the host package name.
		if(mGlittervo!=null){
			new AnalysisMgr(mGlittervo.buttonUrl +"_"+mContext.getPackageName() + "_exit_splash_item_show_uv",mContext,1).start();
			new AnalysisMgr(mGlittervo.buttonUrl +"_"+mContext.getPackageName() + "_exit_splash_item_show_pv",mContext).start();
		}
	}
	
	/** onCreate runs before the dialog is showing, when dismiss does nothing, so the picture check closes it here. */
	@Override
	public void show() {
		super.show();
		if (mPictureUnreadable) {
			dismiss();
		}
	}

	/**
	 * Recycles the bitmap before dismissing, then clears the image view and drops its reference,
	 * so mSplashImg is null once this returns.
	 */
	public void destroyDialog(){
		if(mSplashBmp!=null&&!mSplashBmp.isRecycled()){
			mSplashBmp.recycle();
			mSplashBmp = null;
		}
		this.dismiss();
		mSplashImg.setImageBitmap(null);
		mSplashImg = null;
	}
	
	public void actionClick(){
		MobclickAgent.onEvent(mContext, "exit_sp_click_download");
		// Type 1 downloads or launches the app, and type 2 opens buttonUrl in the in-app web view.
		// Any other value only logs the click event above.
		switch(mGlittervo.buttonType){
			case 1:
				downAPKByUrl(mGlittervo);
				if(mGlittervo!=null)
					new AnalysisMgr(mGlittervo.buttonUrl + "_" + mContext.getPackageName()+"_exit_splash_download_click", mContext).start();

				break;
			case 2:
				Intent intent = new Intent(mContext,IWebViewActivity.class);
				intent.putExtra("url", mGlittervo.buttonUrl);
				intent.putExtra("isFromExitSplash", true);
				mContext.startActivity(intent);
				if(mGlittervo!=null)
					new AnalysisMgr(mGlittervo.buttonUrl + "_" + mContext.getPackageName()+"_exit_splash_look_click", mContext).start();
				break;
		}
	}
	
	private void installAPK(String filePath, Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// Builds a file URI with the APK MIME type. The new-task flag is needed because the
		// context may be the application context rather than an activity.
		intent.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * Seconds since the epoch of the last accepted download click. Starting at 0 lets the first
	 * click always pass.
	 */
	long downClickTime = 0;
	
	private void downAPKByUrl(GlitterBean vo) {
		if(vo==null){
			return;
		}
		// ignore repeated requests within 3 seconds
		if (((System.currentTimeMillis()) / 1000 - downClickTime) > 3) {
			downClickTime = ((System.currentTimeMillis()) / 1000);
		} else {
			return;
		}
		// In that build the store page opens instead, and nothing is downloaded or launched.
		if (Constants.isGPVersion) {
			ChannelMgr.jump2GooglePlay(mContext, vo.packageName);
			return;
		}
		if (PackageUtils.isAppInstalled(mContext, vo.packageName)) {
			PackageUtils.startupApp(mContext, vo.packageName);
		} else {
			// down and install
			String pathname = Constants.DOWNDIR + IUtils.getMD5APKName(vo.packageName, vo.versionCode);
			File file = new File(pathname);
			if (file.exists()) {
				installAPK(pathname, mContext);
				new AnalysisMgr(vo.packageName+"_"+mContext.getPackageName()+"_exit_splash_install_click",mContext).start();
			} else {
				try {
					// The callback only logs start and success. Failures reach this dialog through
					// the error broadcast handled by errordownReceiver.
					downloadManager.addNewDownload(vo.buttonUrl, vo.packageName, pathname, vo.packageName, null,
							true, DownloadManager.DLFromOrigin.EXIT_GLITTER, new RequestCallBack<File>() {

								@Override
								public void onStart() {
									MobclickAgent.onEvent(mContext, "exit_sp_start_download");
									super.onStart();
								}
								
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									MobclickAgent.onEvent(mContext, "exit_sp_download_success");
								}

								@Override
								public void onFailure(HttpException error, String msg) {
								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {
									super.onLoading(total, current, isUploading);
								}
							}, false);
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The loading toast appears after the enqueue attempt even when it threw a
				// DbException.
				Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_loading"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	public void stopDownloadService(final Context context,final String downUrl,Intent downintent) {
	}
	
	public BroadcastReceiver errordownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(mContext, LayoutResIDUtils.getStringResIDByName(mContext, "ido_netwrok_error"),
					Toast.LENGTH_LONG).show();
			// Marks the download as failed so networkReceiver retries it. The flag is not cleared
			// in this class, so each later connectivity broadcast on wifi retries again, subject
			// to the three-second gate.
			isDownloadError = true;
		}
	};

	public BroadcastReceiver stopdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	public void registerDownLoadReceiver(){
		// All four registrations share one try. If one throws, the rest are skipped, and the stack
		// trace is printed instead.
		try{
			mContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mContext.registerReceiver(downReceiver, new IntentFilter("com.notifcation.action.download"));
			mContext.registerReceiver(stopdownReceiver, new IntentFilter("com.notifcation.action.cancel"));
			mContext.registerReceiver(errordownReceiver, new IntentFilter("com.notifcation.action.error"));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregisters in a different order than registration. A throw, such as for a receiver that was
	 * never registered, skips the remaining calls.
	 */
	public void unRegisterDownLoadReceiver(){
		try{
			mContext.unregisterReceiver(downReceiver);
			mContext.unregisterReceiver(stopdownReceiver);
			mContext.unregisterReceiver(errordownReceiver);
			mContext.unregisterReceiver(networkReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// Ties the receivers to the window: registered here, and removed in onDetachedFromWindow,
		// so broadcasts only reach the dialog while it is attached.
		registerDownLoadReceiver();
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		unRegisterDownLoadReceiver();
		super.onDetachedFromWindow();
	}
	
	private boolean isDownloadError = false;
	
	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// retry a failed download once wifi is back
			if (NetworkUtils.isWifiNetworkAvaialble(mContext) && isDownloadError && mGlittervo != null) {
				// Reuses the same path as a click, including the time gate, the store jump, the
				// launch-if-installed check and the existing-file install.
				downAPKByUrl(mGlittervo);
			}
		}
	};
	
	public BroadcastReceiver downReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	private boolean isGDTAD(GlitterBean vo){
		return vo.buttonUrl.indexOf("gdt://")==0;
	}
	
}
