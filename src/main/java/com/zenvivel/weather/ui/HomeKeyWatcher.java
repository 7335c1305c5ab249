/*
 * Turns the system's close-system-dialogs broadcast into Home callbacks. startWatch registers a
 * receiver that reads the broadcast's reason extra, calls onHomePressed for "homekey" and
 * onHomeLongPressed for "recentapps", and ignores any other reason. stopWatch unregisters the
 * receiver. The listener is read at each broadcast, so it can be set or replaced while watching.
 */
package com.zenvivel.weather.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Tells the listener of Home presses, and of long presses (the recent apps), from the system's
 * close-system-dialogs broadcast, between startWatch and stopWatch.
 */
public class HomeKeyWatcher {
    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener onHomePressedListener) {
        listener = onHomePressedListener;
    }

    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if (listener == null) {
                    return;
                }
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onHomeLongPressed();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The flag argument exists only from API 33, so earlier versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void stopWatch() {
        // Clearing the field makes a second stopWatch, or one without a startWatch, do nothing.
        // Otherwise it would unregister an unknown receiver, which Android rejects with an
        // exception.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
