/*
 * Shows a non-cancelable spinner while a widget theme is applied and reports the outcome to a
 * Callback. startApplying shows the spinner and registers a local receiver for the apply success
 * and failure broadcasts. The first of those broadcasts hides the spinner, unregisters the
 * receiver and calls onSuccess or onFailure. Unlike JSInterface, it listens only between
 * startApplying and the first result, so startApplying must run before the apply request to catch
 * its reply.
 */
package com.zenvivel.themecenter.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Window;

import com.zenvivel.weather.R;

public class ThemeApplyDialog {
    private Activity mActivity;
    private Callback mCallback;
    private ProgressDialog mProgressDialog;

    /**
     * Invoked at most once per startApplying, after the spinner has been hidden.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private IntentFilter mIntentFilter;
    private BroadcastReceiver mBroadcastReceiver;

    public ThemeApplyDialog(Activity activity, Callback callback) {
        this.mActivity = activity;
        this.mCallback = callback;

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.zenvivel.weather.widget.theme.use.failure");
        mIntentFilter.addAction("com.zenvivel.weather.widget.theme.use.success");

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is removed before the callback runs, so a callback that calls
                // startApplying again registers afresh.
                if ("com.zenvivel.weather.widget.theme.use.failure".equals(intent.getAction())) {
                    showProgressBar(false);
                    stopListen();
                    mCallback.onFailure();
                }
                if ("com.zenvivel.weather.widget.theme.use.success".equals(intent.getAction())) {
                    showProgressBar(false);
                    stopListen();
                    mCallback.onSuccess();
                }
            }
        };

    }

    private void showProgressBar(boolean showFlag) {
        if (!showFlag && null != mProgressDialog) {
            mProgressDialog.dismiss();
        } else if (showFlag) {
            // The same lazy, reused dialog as in JSInterface; dismissing it before it exists does
            // nothing.
            if (null == mProgressDialog) {
                mProgressDialog = new ProgressDialog(mActivity);
                mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(mActivity.getString(R.string.applying_theme));
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.show();
        }
    }

    public void startApplying() {
        showProgressBar(true);
        // The receiver catches only broadcasts sent after this call.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    private void stopListen() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Clears every reference, so the object cannot be started again afterwards.
     */
    public void destroy() {
        showProgressBar(false);
        stopListen();
        mBroadcastReceiver = null;
        mActivity = null;
        mProgressDialog = null;
    }
}
