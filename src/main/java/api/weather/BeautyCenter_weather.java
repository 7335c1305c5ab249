/*
 * Static setup of the weather app's beautify-center ads. initConfig calls BTCInit.initData(),
 * assigns the GDT app and native position IDs only when the GDT SDK flag is on, and then calls
 * BTCInit.init().
 */
package api.weather;

import com.ralrotro.beautify.center.BTCInit;

import common.iSDK_Constance;

public class BeautyCenter_weather {
    public static String appName = "dtWeather";

    /**
     * 配置美化中心广告ID
     */
    public static void initConfig() {
        BTCInit.initData();
        //广点通
        if (iSDK_Constance.hasSDK_GDT) {
            BTCInit.APPID = "YOUR_GDT_APP_ID_WEATHER";
            BTCInit.applyNativePosID = "YOUR_GDT_APPLY_POS_ID_WEATHER";
            BTCInit.streamNativePosID = "YOUR_GDT_STREAM_POS_ID_WEATHER";
        }
        BTCInit.init();
    }
}
