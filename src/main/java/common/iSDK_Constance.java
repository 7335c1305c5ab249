package common;

import android.content.Context;

/**
 * The host app's settings for the bundled SDK modules (the beautify center reads them): the
 * application context, the master process name, the debug flag and which ad SDKs the host carries.
 */
public class iSDK_Constance {
    public static boolean IS_DEBUG;
    public static String PROCESS_MASTER;
    /** The host's Application; BTCInit.initData casts it. */
    public static Context mAppContext;
    public static boolean hasSDK_GDT;
    public static boolean hasSDK_DUADCW;
}
