/*
 * Draws a sun glow in the top-left corner: three radial-gradient ovals anchored at the same corner
 * point, plus a faint filled circle. The oval sizes are fixed once, on the first size change. Each
 * draw pass applies every bubble, with the caller's alpha, to one shared GradientDrawable and
 * draws it, so list order sets paint order. The circle is painted last, over the ovals.
 */
package com.zenvivel.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;

import com.zenvivel.weather.ui.widget.holder.Bubble;
import com.zenvivel.weather.util.WeatherUtils;

import java.util.ArrayList;

public class SunEffect extends WeatherEffect {
    public ArrayList<Bubble> bubbles;
    public Paint glowPaint;
    public GradientDrawable gradient;

    public SunEffect(Context mContext) {
        super(mContext, false);
        this.bubbles = new ArrayList<>();
        this.glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] colors = new int[]{553648127, 285212671};
        this.gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR, colors);
        this.gradient.setShape(GradientDrawable.OVAL);
        this.gradient.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        this.glowPaint.setColor(872415231);
    }

    @Override
    public boolean draw(Canvas canvas, float alpha) {
        // For width 500 the circle's centre is (10, 10) and its radius 60.
        float glowCentre = this.width * 0.02f;
        for (Bubble bubble : this.bubbles) {
            // One drawable serves all bubbles, so each bubble has to apply its own state to it
            // before the drawable is drawn.
            bubble.applyTo(this.gradient, alpha);
            this.gradient.draw(canvas);
        }
        // Glow alpha scales with the caller's alpha: at 1 it is (int)(0.18 × 255) = 45, and at 0.5
        // it is (int)22.95 = 22.
        this.glowPaint.setColor(Color.argb((int) ((alpha * 0.18f) * 255.0f), 255, 255, 255));
        canvas.drawCircle(glowCentre, glowCentre, 0.12f * this.width, this.glowPaint);
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // Bubbles are made only while the list is empty, so later size changes keep the sizes from
        // the first width.
        if (this.bubbles.size() == 0) {
            float outerSize = w * 1.5f;
            float padding = w * 0.02f;
            // For w = 100: outerSize = 150, padding = 2, max = (150 − 16) / 3 ≈ 44.7. The nominal sizes
            // are 150, 105.3 and 60.7, and the jitter moves the third between about 51.7 and 69.6.
            float max = (outerSize - (w * 0.16f)) / 3.0f;
            for (int i = 0; i < 3; i++) {
                // each bubble is a step smaller than the outermost one, with some jitter
                float size = outerSize - i * max * WeatherUtils.INSTANCE.randomInRange(0.9f, 1.1f);
                this.bubbles.add(new Bubble(padding, padding, size, size));
            }
        }
    }
}
