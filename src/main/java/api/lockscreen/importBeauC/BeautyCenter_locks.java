/*
 * Starts the beauty center for the lock screen host and opens its main screen. init sets the ad
 * flags, the GDT IDs and the DU app ad before BTCInit.init, and showActivity launches
 * BTCMainActivity with the caller's appName.
 */
package api.lockscreen.importBeauC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import api.beautyC.importDU.DWUAPI_app;
import api.beautyC.importTX.TXapplyAPI_beauC;
import api.beautyC.importTX.TXstreamAPI_beauC;
import api.lockscreen.BeautyCenterApi_locks;

import com.ralrotro.beautify.center.BTCInit;
import com.ralrotro.beautify.center.activity.BTCMainActivity;

import common.iSDK_Constance;

/**
 * 美化中心
 */

public class BeautyCenter_locks extends BeautyCenterApi_locks {
    @Override
    public void init(boolean ad1, boolean ad2) {
        // ad1 switches the stream ads and ad2 the apply ads. Unlike the per-app initConfig
        // methods, this path does not call BTCInit.initData.
        TXstreamAPI_beauC.sFlagOn = ad1;
        TXapplyAPI_beauC.sFlagOn = ad2;
        if(iSDK_Constance.hasSDK_GDT){
            BTCInit.APPID = "YOUR_GDT_APP_ID";
            BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID";
            BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID";
        }
        DWUAPI_app mDUAPI_appAd = DWUAPI_app.getInstance();
        if(mDUAPI_appAd != null){
            mDUAPI_appAd.init();
        }
        BTCInit.init();
    }

    @Override
    public void showActivity(Context mContext,String appName) {
        Intent intent = new Intent(mContext, BTCMainActivity.class);
        intent.putExtra("appName",appName);
        // A non-Activity context, such as a service or application, needs FLAG_ACTIVITY_NEW_TASK,
        // or startActivity throws.
        if(!(mContext instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
