/*
 * Draws rain as a fixed set of stroked streaks. The streaks are built once, on the first size
 * change, from one shared origin above and left of the view, with random radii, widths and
 * lengths. Each draw pass then hands every streak the same stroke paint and the caller's alpha.
 */
package com.zenvivel.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zenvivel.weather.ui.widget.holder.Streak;
import com.zenvivel.weather.util.WeatherUtils;

import java.util.ArrayList;

public class RainEffect extends WeatherEffect {
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ArrayList<Streak> streaks = new ArrayList<>();

    public RainEffect(Context mContext, boolean altColors) {
        super(mContext, altColors);
        this.strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public int[] getColors() {
        // The palette follows the altColors flag given at construction.
        return this.altColors ? WeatherEffect.Palette.alternate : WeatherEffect.Palette.standard;
    }

    @Override
    public boolean draw(Canvas canvas, float alpha) {
        for (Streak streak : this.streaks) {
            streak.draw(canvas, this.strokePaint, alpha);
        }
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        // Streaks are built only while the list is empty, so later size changes keep the layout
        // made for the first width.
        if (this.streaks.size() == 0) {
            // For w = 400 the shared origin is (-120, -600), and the outer radius is drawn with
            // bounds 520 and 1200.
            float originX = (-w) * 0.3f;
            float originY = (-w) * 1.5f;
            for (int i = 0; i < 30; i++) {
                float outer = WeatherUtils.INSTANCE.randomInRange(1.3f * w, w * 3.0f);
                // The inner radius is the outer radius times this ratio, drawn with bounds 0.92
                // and 0.96.
                float innerRatio = WeatherUtils.INSTANCE.randomInRange(0.92f, 0.96f);
                this.streaks.add(new Streak(originX, originY, outer, outer * innerRatio, dpToPx(WeatherUtils.INSTANCE.pickWeightedValue(1.0f, 2.5f)), 30.0f, 99.0f, WeatherUtils.INSTANCE.pickWeightedValue(8.0f, 15.0f), this.altColors ? 872415231 : 1728053247));
            }
        }
    }
}
