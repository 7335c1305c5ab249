/*
 * Shows the launch screen. On Android 6.0 and later it first asks for storage, location and
 * phone-state permissions; once all are held, it shows a splash ad in the container. It opens
 * MainActivity when the ad succeeds, fails, is skipped or is clicked, or when permissions are
 * denied. navigateToMain and the resume and pause callbacks share readyToNavigate as a latch, so
 * MainActivity is started only while this screen is in the foreground. The back key is swallowed
 * for the whole splash.
 */
package com.zenvivel.weather.ui.other;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zenvivel.umlibrary.analytics.UmAnalytics;
import com.zenvivel.weather.R;
import com.zenvivel.weather.ui.main.MainActivity;
import com.ido.geshulibrary.GeshuManager;
import com.ido.news.splashlibrary.callback.SplashCallback;
import com.ido.news.splashlibrary.view.SplashBuilder;
import com.ido.news.splashlibrary.view.SplashView;
import com.tools.permissions.library.PermissionsManager;

import java.util.List;

/**
 * 启动页面
 */
public class SplashActivity extends AppCompatActivity implements PermissionsManager.PermissionCallbacks {

    /**
     * True while resumed, or while paused with a navigation request waiting; onPause clears it and
     * onResume sets it.
     */
    private boolean readyToNavigate = false;
    private FrameLayout container;
    private SplashView splashAd;
    private String[] requiredPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        container = (FrameLayout) this.findViewById(R.id.container);

        // Before Android 6.0, permissions come with the install, so the ad starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 11. onRequestPermissionsResult forwards the answer to
            // PermissionsManager, which reports through onPermissionsGranted or
            // onPermissionsDenied.
            PermissionsManager.getInstance().getPermissions(SplashActivity.this, "运行程序需要权限", 11, requiredPermissions);
        } else {
            startSplashAd();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The ad starts only when every required permission is held; a partial grant starts
        // nothing here.
        if (PermissionsManager.getInstance().hasPermission(SplashActivity.this, requiredPermissions)) {
            startSplashAd();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial skips the ad and goes straight to the main screen.
        navigateToMain();
    }

    private void startSplashAd() {
        // Every ad outcome, a click included, ends in navigateToMain.
        splashAd = new SplashBuilder(this)
                .setViewGroup(container)
                // 广点通的App id
                .setTxAppId("YOUR_TX_APP_ID")
                // 广点通的开屏广告ID
                .setTxNativePosID("YOUR_TX_SPLASH_POS_ID")
                // 头条的App id
                .setTtAppId("YOUR_TT_APP_ID")
                // 头条的开屏广告ID
                .setTtNativePosID("YOUR_TT_SPLASH_POS_ID")
                // 广告结果回调
                .setCallBack(new SplashCallback() {
                    @Override
                    public void onSuccess() {
                        navigateToMain();
                    }

                    @Override
                    public void onFailed() {
                        navigateToMain();
                    }

                    @Override
                    public void onSkip() {
                        navigateToMain();
                    }

                    @Override
                    public void onClick() {
                        navigateToMain();
                    }
                })
                .creat();
        // 执行显示广告方法
        splashAd.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this hand-off, PermissionsManager never learns the result and neither permission
        // callback runs.
        PermissionsManager.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on the splash until navigation happens; other keys get the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void navigateToMain() {
        // While resumed, the flag is true and navigation happens at once. While paused, it is
        // false, so the request is only recorded by setting it true, and onResume then carries it
        // out.
        if (readyToNavigate) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            readyToNavigate = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmAnalytics.onActivityResume(this);
        GeshuManager.getInstance().onPageResume("SplashActivity");
        // A request recorded while paused runs now. Otherwise the flag is false and just becomes
        // true to mark the activity as resumed.
        if (readyToNavigate) {
            navigateToMain();
        }
        readyToNavigate = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        UmAnalytics.onActivityPause(this);
        GeshuManager.getInstance().onPagePause("SplashActivity");
        // Clearing the flag makes any request during the pause wait for onResume instead of
        // starting MainActivity in the background.
        readyToNavigate = false;
    }
}
