/*
 * Checks for a newer app version and decides whether to prompt the user. update() starts an
 * ASyncCheck whose outcome comes back through the ASyncCheckResult methods here (versionReady,
 * versionUpToDate, unpublished, error). Each forwards its outcome to mResultCallaback, which is
 * either this object's empty callback methods or one the caller supplies. versionReady compares
 * version codes and uses per-version counters and "don't show" flags in SharedPreferences to
 * choose whether to show a notification or dialog, logging analytics events. One instance is
 * cached per application context.
 */
package com.lanvenor.autoupdater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lanvenor.analyticsone.AnalyticsOne;
import com.lanvenor.autoupdater.checker.ASyncCheck;
import com.lanvenor.autoupdater.checker.ASyncCheckResult;
import com.lanvenor.autoupdater.checker.UpdateResultCallback;
import com.lanvenor.autoupdater.notice.UpdateDialogActivity;
import com.lanvenor.autoupdater.notice.UpdateNotification;
import com.lanvenor.autoupdater.utils.LogHelper;
import com.lanvenor.autoupdater.version.VersionProfile;
import com.zenvivel.utils.AppInfo;
import com.zenvivel.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static com.lanvenor.autoupdater.Constants.CHECK_MADE_PREF_KEY;
import static com.lanvenor.autoupdater.Constants.DONT_SHOW_AGAIN_PREF_KEY;
import static com.lanvenor.autoupdater.Constants.IO_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.JSON_EXCEPTION;
import static com.lanvenor.autoupdater.Constants.LOG_TAG;
import static com.lanvenor.autoupdater.Constants.NETWORK_ERROR;
import static com.lanvenor.autoupdater.Constants.NETWORK_OFFLINE;
import static com.lanvenor.autoupdater.Constants.PREFS_FILENAME;
import static com.lanvenor.autoupdater.Constants.SERVER_ERROR;
import static com.lanvenor.autoupdater.Constants.VERSION_PROFILE;

/**
 * Function：主类，自动检查更新
 */
public class AutoUpdater implements ASyncCheckResult, UpdateResultCallback {
    /**
     * 检查更新时出错.
     */
    private static final int RETRY_SINCE = 3 * 60 * 1000;
    /**
     * A retry is delayed by RETRY_SINCE plus a random value in [0, RETRY_UNTIL): from 180000 ms up
     * to just under 780000 ms.
     */
    private static final int RETRY_UNTIL = 10 * 60 * 1000;
    /**
     * With this at 0 and mRetryCnt reset to 0 by update, the guard in failedRetry always holds, so
     * no retry is posted.
     */
    private static final int RETRY_MAX = 0;
    /**
     * These defaults are copied into each new instance by the constructor; the setters then change
     * only that instance.
     */
    private static int DEFAULT_SUCCESSFUL_CHECKS_REQUIRED = 5;
    private static boolean DEFAULT_CHECKING_REQUIRED = false;
    private static boolean DEFAULT_UPDATE_WIFI_ONLY = false;
    private final AnalyticsOne mAnalytics; //统计
    /**
     * Keyed by application context, so all callers in one app share one updater and its settings.
     */
    private static final Map<Context, AutoUpdater> sInstances = new HashMap<Context, AutoUpdater>();
    private int mSuccessfulChecksRequired;
    private boolean mCheckingRequired;
    private boolean mUpdateWifiOnly;
    /**
     * Set only by update(); the result methods, the preference helpers and the retry all read it,
     * so update must run before any result arrives.
     */
    private Context mContext;
    private int mRetryCnt = 0;
    /**
     * Always this instance; ASyncCheck reports its result here.
     */
    private ASyncCheckResult mCheckResultCallback;
    /**
     * Target for forwarded outcomes, replaced on every update call.
     */
    private UpdateResultCallback mResultCallaback;

    private AutoUpdater(Context context) {
        mAnalytics = AnalyticsOne.getInstance(context);
        mSuccessfulChecksRequired = DEFAULT_SUCCESSFUL_CHECKS_REQUIRED;
        mCheckingRequired = DEFAULT_CHECKING_REQUIRED;
        mUpdateWifiOnly = DEFAULT_UPDATE_WIFI_ONLY;
        mCheckResultCallback = this;
        mResultCallaback = this;
    }

    /**
     * A null context returns null; otherwise the instance tied to the application context is
     * created once and reused.
     */
    public static synchronized AutoUpdater getInstance(Context context) {
        if (context == null) {
            return null;
        }

        synchronized (sInstances) {
            Context appContext = context.getApplicationContext();
            AutoUpdater instance = sInstances.get(appContext);
            if (instance == null) {
                instance = new AutoUpdater(appContext);
                sInstances.put(appContext, instance);
            }
            return instance;
        }
    }

    /**
     * 检查最新的版本，定义了一个缺省的空的回调
     */
    public void update(Activity activity) {
        // Resets the result callback to this, whose overrides are empty, so only the logging,
        // analytics and notice UI in this class happen.
        mContext = activity.getApplicationContext();
        mResultCallaback = this;

        //网络环境
        if (mUpdateWifiOnly && !NetworkUtils.isWifiConnected(mContext)) {
            return;
        }
        mRetryCnt = 0;
        ASyncCheck asynctask = new ASyncCheck(mContext, mCheckResultCallback);
        asynctask.execute();
    }

    /**
     * 程序可以对最新的版本有一些定制，例如：无最新版时，打印一个提示
     */
    public void update(Activity activity, UpdateResultCallback callaback) {
        mContext = activity.getApplicationContext();
        // Because the instance is shared, a later call swaps the callback that an earlier,
        // still-running check will report to.
        mResultCallaback = callaback;

        if (mUpdateWifiOnly && !NetworkUtils.isWifiConnected(mContext)) {
            return;
        }

        mRetryCnt = 0;
        ASyncCheck asynctask = new ASyncCheck(mContext, mCheckResultCallback);
        asynctask.execute();
    }

    // 设置成功检查的次数
    public void setSuccessfulChecksRequired(int nums) {
        // Used as the divisor in hasToShowNotice, so it must be non-zero while checking is
        // required or the modulo throws ArithmeticException.
        mSuccessfulChecksRequired = nums;
    }

    /**
     * 设置是否想显示版本更新；
     * 1、默认均显示最新版，
     * 2、若用户在提示框中选择了”不再提醒“，下一个版本更新后继续提示
     */
    public void setCheckingRequired(boolean enable) {
        // When true, hasToShowNotice shows the notice only on some results, as set by
        // mSuccessfulChecksRequired.
        mCheckingRequired = enable;
    }

    /**
     * 设置是否仅在wifi网络环境中才检查版本更新
     */
    public void setUpdateWifiOnly(boolean enable) {
        mUpdateWifiOnly = enable;
    }

    /**
     * 生成随机数
     *
     * @param maxRandom 最大随机数
     * @return [0, maxRandom)范围内的随机数
     */
    private int genRandom(int maxRandom) {
        // Random.nextInt needs maxRandom greater than zero.
        Random random = new Random(System.currentTimeMillis());
        return random.nextInt(maxRandom);
    }

    /**
     * 获取下一次检查最新版本的随机延时，避免所有用户同时检查版本及更新
     */
    private void failedRetry() {
        if (mRetryCnt >= RETRY_MAX) {
            LogHelper.w(LOG_TAG, "Retry count reach max, do it next startup.");
            return;
        }

        // Example: a draw of 60000 gives 180000 + 60000 = 240000 ms, that is 4 minutes.
        final int retryAfter = RETRY_SINCE + genRandom(RETRY_UNTIL);
        LogHelper.w(LOG_TAG, "Pull version info failed, try again in "
                + retryAfter + "ms");
        // new Handler() binds to the Looper of the thread that calls error(), so that thread must
        // have one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ASyncCheck asynctask = new ASyncCheck(mContext, mCheckResultCallback);
                asynctask.execute();
                mRetryCnt++;
            }
        }, retryAfter);
    }

    /**
     * 版本更新了，为用户做一个提示
     *
     * @see ASyncCheckResult
     */
    @Override
    public void versionReady(final VersionProfile profile) {
        // Example: server code 12 and installed code 10 give delta 2, which takes the update path;
        // equal or lower codes are treated as up to date.
        int delta = profile.versionCode() - AppInfo.getVersionCode(mContext);

        if (delta > 0) {
            // Runs before the don't-show check, so the per-version counter goes up on every
            // newer-version result, even when the user opted out.
            boolean showNotice = hasToShowNotice(profile.versionCode(), mCheckingRequired);
            boolean isDontShow = hasUserTappedToNotShowNoticeAgain(profile.versionCode());
            if (showNotice && !isDontShow) {
                // The profile decides whether the notice is a status-bar notification or a dialog
                // activity.
                if (profile.notification()) {
                    showNotification(profile); //显示通知
                } else {
                    showDialog(profile); //显示对话框
                }
                LogHelper.w(LOG_TAG, "Found new version.");
                mAnalytics.capture("NewVersionFounded");

                // The double-brace map is an anonymous HashMap subclass; profile is final so the
                // initializer can read it.
                Map<String, String> props = new HashMap<String, String>() {{
                    put("versionCode", String.valueOf(profile.versionCode()));
                    put("versionName", profile.versionName());
                }};
                mAnalytics.capture("NewVersionFoundedEx", props);
                mResultCallaback.foundUpdateAndShowIt(profile);
            } else {
                mResultCallaback.foundUpdateAndDontShowIt(profile);
            }
        } else {
            LogHelper.w(LOG_TAG, "Current version is up to date.");
            mAnalytics.capture("NoVersionFounded");
            mResultCallaback.returnUpToDate();
        }
    }

    @Override
    public void versionUpToDate() {
        LogHelper.w(LOG_TAG, "Current version is up to date.");
        mAnalytics.capture("NoVersionFounded");
        mResultCallaback.returnUpToDate();
    }

    @Override
    public void unpublished() {
        LogHelper.w(LOG_TAG, "No version published for current channel: "
                + AppInfo.getChannel(mContext));
        mAnalytics.capture("NoVersionPublished");
        mResultCallaback.returnUnpublished();
    }

    @Override
    public void error(int errorcode) {
        // NETWORK_OFFLINE only logs; every other code, including unknown ones, also records
        // UpdateCheckError and UpdateCheckErrorEx with a cause.
        switch (errorcode) {
            case JSON_EXCEPTION:
                LogHelper.e(LOG_TAG, "The format of version info is invalid.");
                mAnalytics.capture("UpdateCheckError");
                mAnalytics.capture("UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "JSON_EXCEPTION");
                }});
                break;
            case IO_EXCEPTION:
                LogHelper.e(LOG_TAG, "IO error on pulling version info.");
                mAnalytics.capture("UpdateCheckError");
                mAnalytics.capture("UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "IO_EXCEPTION");
                }});
                break;
            case NETWORK_OFFLINE:
                LogHelper.e(LOG_TAG, "Network is offline.");
                break;
            case SERVER_ERROR:
                LogHelper.e(LOG_TAG, "Server error on pulling version info.");
                mAnalytics.capture("UpdateCheckError");
                mAnalytics.capture("UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "SERVER_ERROR");
                }});
                break;
            case NETWORK_ERROR:
                LogHelper.e(LOG_TAG, "Network error on pulling version info.");
                mAnalytics.capture("UpdateCheckError");
                mAnalytics.capture("UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "NETWORK_ERROR");
                }});
                break;
            default:
                LogHelper.w(LOG_TAG, "Unknown error(" + errorcode
                        + ") on pulling version info.");
                mAnalytics.capture("UpdateCheckError");
                mAnalytics.capture("UpdateCheckErrorEx", new HashMap<String, String>() {{
                    put("ErrorCause", "UNKNOWN_ERROR");
                }});
                break;
        }

        // The callback gets the raw code before the retry decision.
        mResultCallaback.returnError(errorcode);

        // 无网或数据格式错误时不重试
        if (errorcode != NETWORK_OFFLINE && errorcode != JSON_EXCEPTION) {
            failedRetry();
        }
    }

    /**
     * These empty overrides make this object the default result callback when update(Activity) is
     * used.
     */
    @Override
    public void foundUpdateAndShowIt(VersionProfile profile) {
    }

    @Override
    public void foundUpdateAndDontShowIt(VersionProfile profile) {
    }

    @Override
    public void returnUpToDate() {
    }

    @Override
    public void returnUnpublished() {
    }

    @Override
    public void returnError(int errorcode) {
    }

    /**
     * Reads a key such as "DontShow12", and an absent key means false; since the key is per
     * version, a newer version prompts again.
     */
    private boolean hasUserTappedToNotShowNoticeAgain(int version) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILENAME, android.content.Context.MODE_PRIVATE);
        String key = DONT_SHOW_AGAIN_PREF_KEY + version;
        return prefs.getBoolean(key, false);
    }

    /**
     * 是否可以显示对话框或通知 <br>
     * <li>1、查看是否需要按检查次数提示；
     * <li>2、查看当前提示框在此之前被提示了多少次
     * @return true 是，false 否
     */
    private boolean hasToShowNotice(int version, boolean checkingRequired) {
        // Example: with checking required and mSuccessfulChecksRequired 5, stored counts 0 and 5
        // pass (the 1st and 6th result), while 1 to 4 are suppressed. Both branches store count +
        // 1. With checking not required, the notice is always allowed.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILENAME, android.content.Context.MODE_PRIVATE);
        String key = CHECK_MADE_PREF_KEY + version;

        int numberOfChecks = prefs.getInt(key, 0);
        boolean showNotice;
        if (checkingRequired
                && (numberOfChecks % mSuccessfulChecksRequired != 0)) {
            showNotice = false;
            saveNumberOfChecksForUpdatedVersion(version, numberOfChecks + 1);
        } else {
            showNotice = true;
            saveNumberOfChecksForUpdatedVersion(version, numberOfChecks + 1);
        }

        return showNotice;
    }

    /**
     * 保存最新版本对话框/通知栏通知被显示的次数
     */
    private void saveNumberOfChecksForUpdatedVersion(int version, int numChecks) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_FILENAME, android.content.Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CHECK_MADE_PREF_KEY + version, numChecks);
        // commit() writes synchronously; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 通过对话框显示最新版本信息
     */
    private void showDialog(VersionProfile profile) {
        // FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context, not an
        // Activity; the profile travels as its toString() under VERSION_PROFILE.
        Intent dialogIntent = new Intent(mContext, UpdateDialogActivity.class);
        dialogIntent.setAction(Intent.ACTION_VIEW);
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra(VERSION_PROFILE, profile.toString());
        mContext.startActivity(dialogIntent);
    }

    /**
     * 通过通知栏通知最新版本信息
     */
    private void showNotification(VersionProfile profile) {
        UpdateNotification.show(mContext, profile);
    }
}
