package com.zenvivel.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One weather animation drawn by StatusWeatherView. altColors selects the night colours.
 */
public abstract class WeatherEffect {
    public Context context;
    public boolean altColors;
    public int width;
    public int height;

    public WeatherEffect(Context mContext, boolean altColors) {
        this.context = mContext;
        this.altColors = altColors;
    }

    /**
     * Draws one frame; alpha (0..1) fades the whole effect.
     */
    public abstract boolean draw(Canvas canvas, float alpha);

    /**
     * Sky gradient colours, top to bottom.
     */
    public int[] getColors() {
        return this.altColors ? Palette.alternate : Palette.standard;
    }

    public void onSizeChanged(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public float dpToPx(float dp) {
        return dp * this.context.getResources().getDisplayMetrics().density;
    }

    public static class Palette {
        // day sky
        public static int[] standard = new int[]{0xFF3A7BD5, 0xFF6FB1E8};
        // night sky
        public static int[] alternate = new int[]{0xFF141E30, 0xFF35496B};
    }
}
