/*
 * Shows a native ad in a dialog and applies the background, cancel and download-button resources
 * set earlier. Both show methods take the same steps: pick the dialog for the activity, call
 * initDialog, apply each resource that has been set, and show the ad with null as the third
 * argument.
 */
package com.dt.idobox.mgr;

import android.app.Activity;
import android.view.View;

import api.bean.API_GDT_NativeADBean;

import com.dt.idobox.dialog.GDTDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One GDTDialog is created on first use with that call's activity. Later calls reuse it while they
 * pass the same activity; a call with a different activity creates a new one.
 */
public class DialogManager {
    private GDTDialog gdtNativeAdDialogManager;
    private Activity mDialogActivity;
    private int mAdShowCount = 0;
    /**
     * -1 means not set. The setters ignore -1, so once a resource is set it cannot be cleared back
     * to unset.
     */
    private int mAdBgRes = -1;
    private int mCancelImgRes = -1;
    private int mDownLoadBtnRes = -1;

    public DialogManager() {

    }

    public void setAdBackgrand(int adBgRes) {
        if (mAdBgRes != adBgRes && adBgRes != -1) {
            mAdBgRes = adBgRes;
        }
    }

    public void setCancleImgRes(int cancelImgRes) {
        if (mCancelImgRes != cancelImgRes && cancelImgRes != -1) {
            mCancelImgRes = cancelImgRes;
        }
    }

    public void setDownloadBtnRes(int downloadBtnRes) {
        if (mDownLoadBtnRes != downloadBtnRes && downloadBtnRes != -1) {
            mDownLoadBtnRes = downloadBtnRes;
        }
    }


    public void showGiftDialog(Activity activity, API_GDT_NativeADBean adItem, ImageLoader loader, View.OnClickListener moreOnclickListener) {
        if (gdtNativeAdDialogManager == null || mDialogActivity != activity) {
            gdtNativeAdDialogManager = new GDTDialog(activity);
            mDialogActivity = activity;
        }
        // Runs on every call, including when the dialog is reused, and before the stored resources
        // are applied again.
        gdtNativeAdDialogManager.initDialog();
        if (mAdBgRes != -1) {
            gdtNativeAdDialogManager.setAdBg(mAdBgRes);
        }
        if (mCancelImgRes != -1) {
            gdtNativeAdDialogManager.setCancleBg(mCancelImgRes);
        }
        if (mDownLoadBtnRes != -1) {
            gdtNativeAdDialogManager.setDownloadBtnBg(mDownLoadBtnRes);
        }
        gdtNativeAdDialogManager.showAdView(adItem, loader, null, moreOnclickListener);
    }

    /**
     * Takes the same steps as showGiftDialog, so a change to one usually belongs in both.
     */
    public void showWordLinkDialog(Activity activity, API_GDT_NativeADBean adItem, ImageLoader loader, View.OnClickListener moreOnclickListener) {
        if (gdtNativeAdDialogManager == null || mDialogActivity != activity) {
            gdtNativeAdDialogManager = new GDTDialog(activity);
            mDialogActivity = activity;
        }
        gdtNativeAdDialogManager.initDialog();
        if (mAdBgRes != -1) {
            gdtNativeAdDialogManager.setAdBg(mAdBgRes);
        }
        if (mCancelImgRes != -1) {
            gdtNativeAdDialogManager.setCancleBg(mCancelImgRes);
        }
        if (mDownLoadBtnRes != -1) {
            gdtNativeAdDialogManager.setDownloadBtnBg(mDownLoadBtnRes);
        }
        gdtNativeAdDialogManager.showAdView(adItem, loader, null, moreOnclickListener);
    }
}
