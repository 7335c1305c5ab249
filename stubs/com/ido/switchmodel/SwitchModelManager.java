// Stand-in for the remote switch-model SDK (not on Maven Central): values are local SharedPreferences "switch_model" (int "ad_type", default 0 = no hot-start ad; int "ad_interval", default 0).
package com.ido.switchmodel;

import android.content.Context;

public final class SwitchModelManager {

    private static final SwitchModelManager INSTANCE = new SwitchModelManager();
    private final SwitchModel switchModel = new SwitchModel();

    private SwitchModelManager() {
    }

    public static SwitchModelManager getInstance() {
        return INSTANCE;
    }

    public SwitchModel getSwitchModel() {
        return switchModel;
    }

    public static final class SwitchModel {
        private static final String PREFS = "switch_model";

        /** No server to ask: the local values are the configuration. */
        public void fetchConfig(Context context, String packageName, String versionCode, String channel, String name) {
        }

        public int getAdType(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("ad_type", 0);
        }

        public int getAdInterval(Context context) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("ad_interval", 0);
        }
    }
}
