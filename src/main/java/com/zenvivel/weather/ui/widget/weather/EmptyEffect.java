/*
 * A weather effect that draws nothing: its draw leaves the canvas untouched and still returns
 * true, as the other effects do.
 */
package com.zenvivel.weather.ui.widget.weather;

import android.content.Context;
import android.graphics.Canvas;

public class EmptyEffect extends WeatherEffect {
    public EmptyEffect(Context mContext, boolean altColors) {
        super(mContext, altColors);
    }

    @Override
    public boolean draw(Canvas canvas, float alpha) {
        return true;
    }
}
