/*
 * Stops text from growing with the system font size, and sends the user back through the splash
 * screen after they leave with the Home key. onCreate creates a HomeKeyWatcher, which is started
 * in onResume and stopped in onPause. Its Home callback sets homePressed. When the activity comes
 * back, onRestart reads that flag, launches SplashActivity and finishes this activity, then clears
 * the flag.
 */
package com.zenvivel.weather.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.zenvivel.weather.ui.activity.SplashActivity;

public class BaseActivity extends AppCompatActivity {

    private HomeKeyWatcher homeKeyWatcher;
    /**
     * Set by the Home callback and cleared in every onRestart, so one Home press causes at most
     * one trip through SplashActivity.
     */
    boolean homePressed = false;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Forcing fontScale back to 1 keeps text at its designed size whatever the user's font
        // setting is; the check skips the update when the scale is already 1.
        if (res != null && res.getConfiguration().fontScale != 1) {
            Configuration configuration = res.getConfiguration();
            configuration.fontScale = 1; //设置默认
            DisplayMetrics metrics = res.getDisplayMetrics();
            res.updateConfiguration(configuration, metrics);
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeKeyWatcher = new HomeKeyWatcher(BaseActivity.this);
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (!homePressed) {
                    homePressed = true;
                }

            }

            @Override
            public void onHomeLongPressed() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        homeKeyWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeKeyWatcher.stopWatch();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //重新启动Splash
        if (homePressed) {
            Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
        homePressed = false;
    }

}
