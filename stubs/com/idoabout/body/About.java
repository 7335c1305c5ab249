// Stand-in for the "about" screen library's entry (not on Maven Central): opens AboutActivity.
package com.idoabout.body;

import android.app.Activity;
import android.content.Intent;

public class About {

    private final Activity activity;

    private About(Activity activity) {
        this.activity = activity;
    }

    public static About getInstance(Activity activity) {
        return new About(activity);
    }

    public void jumpAboutActivity() {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
