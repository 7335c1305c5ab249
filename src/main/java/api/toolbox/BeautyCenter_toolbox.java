/*
 * Picks the beauty center setup for the host app it runs in and opens the beauty screen for it.
 * init matches the package name against nine known packages, runs that app's initConfig to fill
 * BTCInit, and records the app's appName. showActivity later hands that appName to BeautyActivity.
 * init must run before showActivity, or the default appName is sent and no initConfig has run.
 */
package api.toolbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import api.calculators.BeautyCenter_calculators;
import api.clock.BeautyCenter_clock;
import api.compass.BeautyCenter_compass;
import api.flashlight.BeautyCenter_flashlight;
import api.note.BeautyCenter_note;
import api.onekeylockscreen.BeautyCenter_onekeylockscreen;
import api.qrcode.BeautyCenter_qrcode;
import api.softkey.BeautyCenter_softkey;
import api.weather.BeautyCenter_weather;

import com.ralrotro.beautify.center.BTCInit;

/**
 * 第三方应用切换
 */

public class BeautyCenter_toolbox extends BeautyApi_toolbox {
    /**
     * Kept when the package matches no branch; the com.ibox.flashlight branch replaces it with
     * "dtFlashLight".
     */
    public String appName = "dtFlashlight";

    @Override
    public void init(Context mContext) {
        // One branch runs at most. For com.zenvivel.note, BeautyCenter_note.initConfig runs and
        // appName becomes "dtNote"; an unknown package leaves both BTCInit and appName as they
        // were.
        String pkg = mContext.getPackageName();
        if(pkg.equals("com.ibox.calculators")) {
            BeautyCenter_calculators.initConfig();
            appName = BeautyCenter_calculators.appName;
        }else if(pkg.equals("com.ibox.flashlight")){
            BeautyCenter_flashlight.initConfig();
            appName = BeautyCenter_flashlight.appName;
        }else if(pkg.equals("com.zenvivel.note")){
            BeautyCenter_note.initConfig();
            appName = BeautyCenter_note.appName;
        }else if(pkg.equals("com.zenvivel.clock")){
            BeautyCenter_clock.initConfig();
            appName = BeautyCenter_clock.appName;
        }else if(pkg.equals("com.iodkols.onekeylockscreen")){
            BeautyCenter_onekeylockscreen.initConfig();
            appName  = BeautyCenter_onekeylockscreen.appName ;
        }else if(pkg.equals("com.ltt.compass")){
            BeautyCenter_compass.initConfig();
            appName = BeautyCenter_compass.appName;
        }else if(pkg.equals("com.ralrotro.qrcode")){
            BeautyCenter_qrcode.initConfig();
            appName = BeautyCenter_qrcode.appName;
        }else if(pkg.equals("com.zenvivel.weather")){
            BeautyCenter_weather.initConfig();
            appName = BeautyCenter_weather.appName;
        }else if(pkg.equals("com.oeiskd.easysoftkey")){
            BeautyCenter_softkey.initConfig();
            appName = BeautyCenter_softkey.appName;
        }
    }

    @Override
    public void showActivity(Context mContext) {
        Intent intent = new Intent(mContext, BeautyActivity.class);
        intent.putExtra("appName",appName);
        // Logs the appName and the three BTCInit IDs to standard output before launch.
        System.out.println(appName + " "+BTCInit.APPID+" "+BTCInit.applyNativePosID+" "+BTCInit.streamNativePosID);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
