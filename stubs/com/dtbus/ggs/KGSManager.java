// Stand-in for the remote ad-switch SDK (not on Maven Central): switches are local SharedPreferences "kgs_switch" (key = switch name, boolean, default off).
package com.dtbus.ggs;

import android.content.Context;
import android.content.SharedPreferences;

public class KGSManager {

    public static final String GDT = "GDT";
    private static final String GJX = "GJX";
    private static final String TZL = "TZL";
    private static final String PREFS = "kgs_switch";

    public interface Listener {
        void onSucess();

        void onFailure();

        void onResult();
    }

    /** The app's identity would go to the server; there is none here. */
    public KGSManager(Context context, String packageName, String channel, int versionCode) {
    }

    /** No server to ask: the local switches are the state, so this answers success at once. */
    public void initSwitchState(Listener listener) {
        if (listener != null) {
            listener.onSucess();
            listener.onResult();
        }
    }

    public static boolean getKGStatus(String name, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean(name, false);
    }

    public static String getGJX() {
        return GJX;
    }

    public static String getTZL() {
        return TZL;
    }
}
