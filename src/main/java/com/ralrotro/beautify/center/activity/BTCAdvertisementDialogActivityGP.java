/*
 * Alternative ad dialog driven by the DWU native API. onCreate binds views, sets listeners and
 * asks DWUAPI_app for an ad item, passing mDuAdListenerAPI. When the listener reports a loaded ad,
 * a UI-thread task chooses the layout: a small card with icon, title and description when there is
 * no large image, otherwise the large image. Either way it registers btn_download for interaction
 * and logs a view. The close icon logs and finishes, and onDestroy destroys and nulls the ad
 * objects.
 */
package com.ralrotro.beautify.center.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.beautyC.importDU.DWUAPI_app;
import api.beautyC.importDU.bean.SDKBeanAPI_DWUNative;

import com.zenvivel.thread.ThreadPool;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;
import com.ralrotro.beautify.center.utils.BTCImageLoaderUtil;

@SuppressLint("NewApi")
public class BTCAdvertisementDialogActivityGP extends BTCBaseActivity {
    /**
     * Holds the value returned by loadAdItem. The listener's UI task calls
     * registerViewForInteraction on this field, not on the adAPI argument.
     */
    SDKBeanAPI_DWUNative mSDKBeanAPI_DuNativeAd;
	private ImageView iv_close_dialog;
	private Button btn_download;
	private RelativeLayout rl_small_ad;
	private ImageView iv_advertisement;
	private ImageView iv_card_icon;
	private TextView tv_card_name;
	private TextView tv_card_descript;
	private SDKBeanAPI_DWUNative nativeAdRefAPI;
    
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btc_activity_advertisement_dialog_gp);
		try {
			initView();
			initEvent();
			getAdItem();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getAdItem() {

		// The null check stops a repeated call from requesting a second item while one is held.
		if (mSDKBeanAPI_DuNativeAd == null) {
			DWUAPI_app DUapi = DWUAPI_app.getInstance();
			if (DUapi != null) {
				mSDKBeanAPI_DuNativeAd =  DUapi.loadAdItem(mDuAdListenerAPI);
			}
		}
	}
	
	
	/**
	 * A field initializer, so the listener already exists when onCreate reaches getAdItem and
	 * passes it in.
	 */
	private SDKBeanAPI_DWUNative.DWUListenerAPI mDuAdListenerAPI = new SDKBeanAPI_DWUNative.DWUListenerAPI() {
		
		@Override
		public void onError(SDKBeanAPI_DWUNative ad, int code, String message) {
		}
		
		@Override
		public void onAdLoaded(final SDKBeanAPI_DWUNative adAPI) {
			if (adAPI != null) {
				// View changes are posted to the UI thread, because views may only be touched
				// there.
				ThreadPool.runOnUi(new Runnable() {
					@Override
					public void run() {
						// An empty image URL selects the small card layout, which loads the icon
						// into iv_card_icon instead of the large image.
						if (TextUtils.isEmpty(adAPI.getImageUrl())) {
							rl_small_ad.setVisibility(View.VISIBLE);
							iv_advertisement.setVisibility(View.GONE);
							BTCImageLoaderUtil.getInstance().load(adAPI.getIconUrl(), iv_card_icon);
							// Title and description are set only when both are present. Otherwise
							// the layout's own texts stay.
							if (!TextUtils.isEmpty(adAPI.getTitle())
									&& !TextUtils.isEmpty(adAPI.getShortDesc())) {
								tv_card_name.setText(adAPI.getTitle());
								tv_card_descript.setText(adAPI.getShortDesc());
							}
							mSDKBeanAPI_DuNativeAd.registerViewForInteraction(btn_download);
						} else {
							rl_small_ad.setVisibility(View.GONE);
							iv_advertisement.setVisibility(View.VISIBLE);
							BTCImageLoaderUtil.getInstance().load(adAPI.getImageUrl(), iv_advertisement);
							mSDKBeanAPI_DuNativeAd.registerViewForInteraction(btn_download);
						}
						BTCInit.analytics.capture("NativeAds_view");
					}
				});
			}
		}
		
		@Override
		public void onClick(SDKBeanAPI_DWUNative ad) {
			BTCInit.analytics.capture("NativeAds_click");
		}
	};
	
	private void initEvent() {

		// onClick below acts only on iv_close_dialog, so a btn_download click reaching it has no
		// effect here.
		btn_download.setOnClickListener(this);
		iv_close_dialog.setOnClickListener(this);
	}

	private void initView() {
		iv_close_dialog = findViewById(R.id.iv_close_dialog);
		btn_download = findViewById(R.id.btn_download);
		
		rl_small_ad = findViewById(R.id.rl_small_ad);
		iv_advertisement = findViewById(R.id.iv_advertisement);
		iv_card_icon = findViewById(R.id.iv_card_icon);
		tv_card_name = findViewById(R.id.tv_card_name);
		tv_card_descript = findViewById(R.id.tv_card_descript);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_close_dialog) {
			BTCInit.analytics.capture("dialog_used_ok");
			finish();
		}
	}


	@Override
	protected void onDestroy() {
		// destory runs first, then setNull, and finally the reference is dropped.
		if (mSDKBeanAPI_DuNativeAd != null) {
			mSDKBeanAPI_DuNativeAd.destory();
			mSDKBeanAPI_DuNativeAd.setNull();
			mSDKBeanAPI_DuNativeAd = null;
		}
		if (nativeAdRefAPI != null) {
			nativeAdRefAPI.destory();
			nativeAdRefAPI.setNull();
			nativeAdRefAPI = null;
		}
		super.onDestroy();
	}
	
}
