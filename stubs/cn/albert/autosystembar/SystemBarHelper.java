// Stand-in for the AutoSystemBar library (not on Maven Central), under the short names its callers use: a builder that sets the status bar colour.
package cn.albert.autosystembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class SystemBarHelper {

    private SystemBarHelper() {
    }

    public static Builder d() {
        return new Builder();
    }

    public static final class Builder {
        private int statusBarColor;

        /** Flag whose meaning the callers do not show; no effect here. */
        public Builder r(boolean enable) {
            return this;
        }

        /** Flag whose meaning the callers do not show; no effect here. */
        public Builder q(boolean enable) {
            return this;
        }

        /** Status bar colour (ARGB). */
        public Builder w(int color) {
            statusBarColor = color;
            return this;
        }

        /** Applies the colour to the activity's window. */
        public void v(Activity activity) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }
}
