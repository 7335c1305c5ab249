/*
 * Builds parameter maps for applying a theme and for a failed apply, keyed by the theme package
 * name under "pkg". Callers pass a failure type such as one of the APPLYFAILTYPE constants.
 */
package com.zenvivel.themecenter.constance;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public class StatusReportThemeHelper {

    // 主题id的固定前缀
    public static final String themepredex0 = "com.dotool.weather.theme.";

    public static final String APPLYFAILTYPE_CHECK = "check";
    public static final String APPLYFAILTYPE_INVOKE = "invoke";
    public static final String APPLYFAILTYPE_PARSE = "parse";

    /**
     * Works the same way as in the theme center helper: an empty id gives "default", an id
     * starting with themepredex0 gives "0", and anything else gives "_".
     */
    private static String getThemereReportKeyPredix(String themeid) {
        final String middlekey;
        if (TextUtils.isEmpty(themeid)) {
            middlekey = "default";
        } else if (themeid.startsWith(themepredex0)) {
            middlekey = "0";
        } else {
            middlekey = "_";
        }
        return middlekey;
    }

    /**
     * 事件描述:主题选择
     *
     * @param context        上下文
     * @param themePageName：主题包名称
     **/
    public static void reportApply(Context context, String themePageName) {
        // An empty package name skips the map entirely here, whereas the failure path substitutes
        // "default".
        if (!TextUtils.isEmpty(themePageName)) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("pkg", themePageName);
        }
    }

    /**
     * 事件描述:主题选择失败
     *
     * @param context          上下文
     * @param themePageName：主题包名称
     * @param failureType：失败类型
     **/
    public static void reportApplyFail(Context context, String themePageName, String failureType) {
        HashMap<String, String> maps = new HashMap<>();
        if (TextUtils.isEmpty(themePageName)) {
            maps.put("pkg", "default");
            // "type" is set only on this branch, so a named package gets just "pkg" and
            // "failType".
            maps.put("type", "default");
        } else {
            maps.put("pkg", themePageName);
        }
        maps.put("failType", failureType);
    }

}
