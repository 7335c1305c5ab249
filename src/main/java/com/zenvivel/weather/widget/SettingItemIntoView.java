/*
 * A vertical settings row built in code. The constructor reads the title from the SettingItem
 * styleable attributes and stacks a title TextView over an empty subtitle TextView. Callers fill
 * the subtitle through setSubtitle whenever the shown value changes.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.weather.R;

/**
 * A settings row: its title (attribute settingTitle) over a subtitle with the current value.
 */
public class SettingItemIntoView extends LinearLayout {
    private final TextView subtitle;

    public SettingItemIntoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        // The TypedArray is recycled as soon as the title is read, because nothing else is taken
        // from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        title.setText(a.getString(R.styleable.SettingItem_settingTitle));
        a.recycle();
        addView(title);
        subtitle = new TextView(context);
        addView(subtitle);
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }
}
