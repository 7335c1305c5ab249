/*
 * Sets up the beautify center for the wallpaper app. It turns the stream and apply API flags on or
 * off, calls BTCInit.initData(), sets GDT app and native position IDs only when the GDT SDK flag
 * is on, and initializes the DU ad singleton when one exists. BTCInit.init() runs last, after all
 * of this.
 */
package api.wallpaper.importBeauC;

import api.beautyC.importDU.DWUAPI_app;
import api.beautyC.importTX.TXapplyAPI_beauC;
import api.beautyC.importTX.TXstreamAPI_beauC;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * Function: 美化中id
 **/
public class BeautyCenter_wallpaper {

    public void init(boolean stream, boolean apply) {

        TXstreamAPI_beauC.sFlagOn = stream;
        TXapplyAPI_beauC.sFlagOn = apply;

        BTCInit.initData();

        //广点通
        if (iSDK_Constance.hasSDK_GDT) {
            BTCInit.APPID = "YOUR_GDT_APP_ID_WALLPAPER";
            BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID_WALLPAPER";
            BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID_WALLPAPER";
        }

        //DU广告
        DWUAPI_app mDUAPI_appAd = DWUAPI_app.getInstance();
        // getInstance may return null, and then DU setup is skipped while BTCInit.init() still
        // runs.
        if (mDUAPI_appAd != null) {
            mDUAPI_appAd.init();
        }
        BTCInit.init();
    }

}
