package com.zenvivel.weather.ui.widget.holder;

import android.graphics.drawable.GradientDrawable;

/**
 * One oval of the sun halo: centre (x, y) and size (width, height), gently pulsing.
 */
public class Bubble {
    public float x;
    public float y;
    public float width;
    public float height;
    public float phase = (float) (Math.random() * Math.PI * 2);

    public Bubble(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Puts this bubble's bounds, radius and alpha (0..1) on the shared drawable.
     */
    public void applyTo(GradientDrawable drawable, float alpha) {
        this.phase += 0.02f;
        float scale = 1f + 0.03f * (float) Math.sin(this.phase);
        float halfW = this.width * scale / 2f;
        float halfH = this.height * scale / 2f;
        drawable.setBounds((int) (this.x - halfW), (int) (this.y - halfH), (int) (this.x + halfW), (int) (this.y + halfH));
        drawable.setGradientRadius(Math.max(halfW, halfH));
        drawable.setAlpha((int) (255 * alpha));
    }
}
