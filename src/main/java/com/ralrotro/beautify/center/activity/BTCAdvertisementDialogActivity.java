/*
 * Dialog shown after an apply, which shows one of the preloaded GDT native ads. It picks an item
 * at random from the apply API's cached list, loads its image into iv_custom, reports the exposure
 * and registers the click. The confirm button logs an event and closes the dialog. onCreate keeps
 * the order view binding, listeners, item pick, display, because showAD needs both the bound
 * ImageView and adItem. An exception anywhere in that chain is only printed, leaving the dialog up
 * with whatever was set up before it.
 */
package com.ralrotro.beautify.center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import api.beautyC.importTX.TXAQueryAPI_beauC;
import api.beautyC.importTX.TXapplyAPI_beauC;
import api.beautyC.importTX.bean.SDKBeanAPI_NativeData;

import com.zenvivel.utils.ToastUtil;
import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.R;

import common.iSDK_Constance;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("NewApi")
public class BTCAdvertisementDialogActivity extends BTCBaseActivity {

	public ImageView iv_custom;

	public Button btn_comfirm;
	
	private SDKBeanAPI_NativeData adItem ;
	
	/**
	 * Same routing as BTCInit.startAct but without the DUADCW branch.
	 */
	public static void startAct(Activity from){
		
		if (iSDK_Constance.hasSDK_GDT) {
			Intent mIntent = new Intent(from,BTCAdvertisementDialogActivity.class); 
			from.startActivity(mIntent);
		}else{
			ToastUtil.show(R.string.btc_string_use_success, 0); 
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btc_activity_advertisement_dialog);
		try {
			initView();
			initEvent();
			getAdItem();
			showAD();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void getAdItem() {

		if (iSDK_Constance.hasSDK_GDT) {
			TXapplyAPI_beauC GDTapi = TXapplyAPI_beauC.getInstance();
			if (GDTapi != null) {
				ArrayList<SDKBeanAPI_NativeData> mList = 
						GDTapi.getnativeGDTDataRefapplyList();
				// An empty cache triggers a fresh apply load so a later dialog has ads to show.
				// This dialog then shows no ad.
				if (!mList.isEmpty()) {
					int randomIndex = 0;
					// A single item is always index 0, so no Random is made. For a size of 3,
					// nextInt returns 0, 1 or 2.
					if(mList.size() != 1){
						Random mRandom = new Random();
						randomIndex = mRandom.nextInt(mList.size());
					}
					
					if(randomIndex < mList.size()){
						adItem = mList.get(randomIndex);
					}else{
						BTCInit.loadApplyAD(getApplicationContext());
					}
				}else{
					BTCInit.loadApplyAD(getApplicationContext());
				}
			}
		}
	}
	
	
	public void showAD() {
		if (iSDK_Constance.hasSDK_GDT) {
			if (adItem != null) {
				TXAQueryAPI_beauC GDTapi = TXAQueryAPI_beauC.getInstance();
				if (GDTapi != null) {
					GDTapi.loadImage(iv_custom,
							adItem.getImgUrl(), true, true);
					// While the item's progress value is under 100, the default drawable is set as
					// the background behind the image being loaded.
					if(adItem.getProgress() < 100){
						iv_custom.setBackground(getResources().getDrawable(R.drawable.btc_img_dialog_default_ralrotro));
					}
					// Exposure is reported before the click is registered and the view event is
					// logged.
					adItem.onExposured(iv_custom);
					//注册点击事件
					GDTapi.clicked(iv_custom, this);
					BTCInit.analytics.capture("NativeAds_view");
				}
			}
		}
	}

	private void initEvent() {

		btn_comfirm.setOnClickListener(this);
	}

	private void initView() {
		iv_custom = findViewById(R.id.iv_custom_dialog);
		btn_comfirm = findViewById(R.id.btn_comfirm);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The image id is forwarded to the ad item's own click handler, and the click is logged
		// only when an item was picked.
		if (id == R.id.iv_custom_dialog) {

			if(adItem != null){
				adItem.onClicked(v);
				BTCInit.analytics.capture("NativeAds_click");
			}
			
		} else if (id == R.id.btn_comfirm) {
			BTCInit.analytics.capture("dialog_used_ok");
			finish();
		}
	}

	
	/**
	 * Clears the bitmap and background so the ImageView stops holding image data. It runs before
	 * super.onDestroy.
	 */
	private void releaseReferences() {
		if(adItem != null){
			adItem = null;
		}
		
		if(iv_custom != null){
			iv_custom.setImageBitmap(null);
			iv_custom.setBackground(null);
		}
		iv_custom = null;
	}


	@Override
	protected void onDestroy() {
		releaseReferences();
		super.onDestroy();
		System.gc();
	}
	
	
}
