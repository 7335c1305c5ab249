/*
 * Holds one moving bitmap's position, speed and alpha as public fields for an animation to update
 * in place; the constructor leaves offset at 0.
 */
package com.zenvivel.weather.anim;

import android.graphics.Bitmap;

public class TranslationBean {

    public Bitmap bitmap;
    public float x;
    public float y;
    public float speed;
    public float offset;

    public int currentAlpha;

    public TranslationBean(Bitmap bitmap, float x, float y, float speed, int currentAlpha) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.currentAlpha = currentAlpha;
    }
}
