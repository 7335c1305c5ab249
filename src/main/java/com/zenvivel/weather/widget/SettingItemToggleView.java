/*
 * A horizontal settings row, using LinearLayout's default orientation. The title gets width 0 with
 * weight 1, so it takes all spare width and pushes the switch to the end. The settingChecked flag
 * is raised only while setChecked runs. The switch's own listener reads it to tell a programmatic
 * change from a user tap, so the row's listener fires only for taps.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zenvivel.weather.R;

/**
 * A settings row: its title (attribute settingTitle) and a switch. The listener hears the user's
 * changes of the switch, not setChecked.
 */
public class SettingItemToggleView extends LinearLayout {
    private final Switch toggle;
    private OnCheckChangeListener listener;
    /**
     * True only during setChecked; while it is true, change events from the switch are dropped.
     */
    private boolean settingChecked;

    public interface OnCheckChangeListener {
        void onCheckedChanged(SettingItemToggleView toggleView, boolean isChecked);
    }

    public SettingItemToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView title = new TextView(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        title.setText(a.getString(R.styleable.SettingItem_settingTitle));
        a.recycle();
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggle = new Switch(context);
        toggle.setOnCheckedChangeListener((button, isChecked) -> {
            // With no listener set, a tap is simply ignored; setting a listener later does not
            // replay earlier taps.
            if (!settingChecked && listener != null) {
                listener.onCheckedChanged(this, isChecked);
            }
        });
        addView(toggle);
    }

    public void setChecked(boolean checked) {
        // The order matters: CompoundButton calls its listener synchronously inside setChecked,
        // and only when the value actually changes, so the flag must be up before the call and
        // down after it.
        settingChecked = true;
        toggle.setChecked(checked);
        settingChecked = false;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener onCheckChangeListener) {
        listener = onCheckChangeListener;
    }
}
