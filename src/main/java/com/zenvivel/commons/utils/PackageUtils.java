package com.zenvivel.commons.utils;

import android.content.Context;

import com.zenvivel.utils.AppInfo;

/** com.zenvivel.utils.PackageUtils under this generation's name, with the app's version code. */
public class PackageUtils extends com.zenvivel.utils.PackageUtils {

    public static int getVersionCode(Context context) {
        return AppInfo.getVersionCode(context);
    }
}
