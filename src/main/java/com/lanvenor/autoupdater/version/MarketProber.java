package com.lanvenor.autoupdater.version;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

public class MarketProber {

    /** The activity of the market app packageName that opens this app's market page, or null. */
    public static ResolveInfo getUrlHandlerActivity(Context context, String packageName) {
        String url = "com.oppo.market".equals(packageName)
                ? "oppomarket://details?packagename=" + context.getPackageName()
                : "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName);
        return context.getPackageManager().resolveActivity(intent, 0);
    }
}
