package api.wallpaper.importBeauC;

import api.beautyC.importDU.DUAPI_appAd;
import api.beautyC.importGDT.GDTapplyAPI_beauC;
import api.beautyC.importGDT.GDTstreamAPI_beauC;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

/**
 * Function: 美化中id
 **/
public class BeautyCenter_wallpaper {

    public void init(boolean stream, boolean apply) {

        GDTstreamAPI_beauC.sFlagOn = stream;
        GDTapplyAPI_beauC.sFlagOn = apply;

        BTCInit.initData();

        //广点通
        if (iSDK_Constance.hasSDK_GDT) {
            BTCInit.APPID = "YOUR_GDT_APP_ID_WALLPAPER";
            BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID_WALLPAPER";
            BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID_WALLPAPER";
        }

        //DU广告
        DUAPI_appAd mDUAPI_appAd = DUAPI_appAd.getInstance();
        if (mDUAPI_appAd != null) {
            mDUAPI_appAd.init();
        }
        BTCInit.init();
    }

}
