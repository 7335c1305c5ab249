/*
 * Picks the widget layout and scale for devices whose Build.DEVICE is in a known list: the
 * constructor classifies the device once, and shouldCompat, getScaleFactor and getWidgetLayout all
 * branch on that stored type.
 */
package com.zenvivel.weather.theme_widget;

import android.content.Context;
import android.os.Build;

import com.zenvivel.weather.R;

/**
 * Desc: 适配帮助类
 */
public class ThemeCompat {
    private final int TYPE_NORMAL = 0;
    private final int TYPE_SMALL = 1;

    private Context mContext;
    private String mDevice;
    private int mType;

    /**
     * Matched by exact, case-sensitive equality in contain; any other device gets the normal type.
     */
    private String[] mSmallerDevices = new String[]{"NX507J"};

    public ThemeCompat(Context context) {
        mContext = context;
        mDevice = Build.DEVICE;
        mType = getType();
    }

    public boolean shouldCompat() {
        return mType != TYPE_NORMAL;
    }

    /**
     * Returns 1 for normal devices.
     */
    public float getScaleFactor() {
        float f = 1f;
        switch (mType) {
            case TYPE_SMALL:
                // The offset is held as a float so the division below is floating point, e.g. 300
                // px over 400 px gives 0.75 rather than 0.
                float offset = mContext.getResources().getDimensionPixelOffset(R.dimen.app_widget_grid_width_smaller);
                f = offset / mContext.getResources().getDimensionPixelSize(R.dimen.app_widget_grid_width);
                break;
        }

        return f;
    }

    public int getWidgetLayout() {
        int layout = R.layout.widget_four_two;
        switch (mType) {
            case TYPE_SMALL:
                layout = R.layout.widget_four_two_smaller;
                break;
        }
        return layout;
    }

    private int getType() {
        return contain(mDevice, mSmallerDevices) ? TYPE_SMALL : TYPE_NORMAL;
    }

    private boolean contain(String device, String[] devices) {
        for (int i = 0; i < devices.length; i++) {
            if (device.equals(devices[i])) {
                return true;
            }
        }
        return false;
    }
}
