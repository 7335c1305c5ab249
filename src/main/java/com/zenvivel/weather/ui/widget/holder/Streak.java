package com.zenvivel.weather.ui.widget.holder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zenvivel.weather.util.WeatherUtils;

/**
 * One rain streak: a segment on a ray from the origin point, moving outwards along the ray.
 * The ray angle (degrees, clockwise from the x axis) is picked in [minAngle, maxAngle].
 */
public class Streak {
    public float originX;
    public float originY;
    public float length;
    public float strokeWidth;
    public float minAngle;
    public float maxAngle;
    public float speed;
    public int color;
    // distance of the head from the origin
    public float distance;
    public float angle;

    public Streak(float originX, float originY, float outer, float inner, float strokeWidth,
                  float minAngle, float maxAngle, float speed, int color) {
        this.originX = originX;
        this.originY = originY;
        this.length = outer - inner;
        this.distance = outer;
        this.strokeWidth = strokeWidth;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        this.speed = speed;
        this.color = color;
        this.angle = WeatherUtils.INSTANCE.randomInRange(minAngle, maxAngle);
    }

    public void draw(Canvas canvas, Paint paint, float alpha) {
        double rad = Math.toRadians(this.angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float tail = this.distance - this.length;
        paint.setColor(this.color);
        paint.setAlpha((int) (Color.alpha(this.color) * alpha));
        paint.setStrokeWidth(this.strokeWidth);
        canvas.drawLine(this.originX + cos * tail, this.originY + sin * tail,
                this.originX + cos * this.distance, this.originY + sin * this.distance, paint);

        // longer streaks fall faster
        this.distance += this.length * (0.15f + this.speed * 0.01f);
        float maxDistance = (float) Math.hypot(canvas.getWidth() - this.originX, canvas.getHeight() - this.originY);
        if (tail > maxDistance) {
            // start again at the top edge on a new ray
            this.angle = WeatherUtils.INSTANCE.randomInRange(this.minAngle, this.maxAngle);
            float s = (float) Math.sin(Math.toRadians(this.angle));
            this.distance = s > 0 ? -this.originY / s : 0;
        }
    }
}
