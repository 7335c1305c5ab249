/*
 * Builds a vertical column with one equally weighted TextView per initial. A tap on any of them
 * passes its character to a listener, which may be set at any time after construction.
 */
package com.zenvivel.weather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The initials #, A-Z and * in a column (the order of the app list's sections); tapping one tells
 * the listener.
 */
public class AlphabetIndexer extends LinearLayout {
    private OnAlphabetSelectedListener listener;

    public interface OnAlphabetSelectedListener {
        void onAlphabetSelected(char text);
    }

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (final char c : "#ABCDEFGHIJKLMNOPQRSTUVWXYZ*".toCharArray()) {
            TextView letter = new TextView(context);
            letter.setText(String.valueOf(c));
            // The click reads the field at tap time. A listener set later is therefore used, and
            // while none is set, taps do nothing.
            letter.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAlphabetSelected(c);
                }
            });
            addView(letter, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    public void setOnAlphabetSelecteListener(OnAlphabetSelectedListener onAlphabetSelectedListener) {
        listener = onAlphabetSelectedListener;
    }
}
