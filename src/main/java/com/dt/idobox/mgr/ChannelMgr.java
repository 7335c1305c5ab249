package com.dt.idobox.mgr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zenvivel.utils.AppInfo;

/** The release channel and the app stores. */
public class ChannelMgr {

    public static String getUmengChannel(Context c) {
        return AppInfo.getUmengChannel(c);
    }

    /** Opens the app's page in a store, for rating it. */
    public static void appRate(Context c, String pkg) {
        open(c, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
    }

    public static void jump2GooglePlay(Context c, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).setPackage("com.android.vending");
        if (!open(c, intent)) {
            open(c, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /** Opens pkg's page in the store app marketPkg (on its screen searchView if given); false if it could not. */
    public static boolean jumpMarket(String marketPkg, String searchView, String pkg, Context c) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)).setPackage(marketPkg);
        if (!TextUtils.isEmpty(searchView)) {
            intent.setComponent(new ComponentName(marketPkg, searchView));
        }
        return open(c, intent);
    }

    /** Channels can hold the box back while a store reviews the app; none does in this build. */
    public static boolean isDelayOpenByMtk(Context c) {
        return false;
    }

    private static boolean open(Context c, Intent intent) {
        try {
            c.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
