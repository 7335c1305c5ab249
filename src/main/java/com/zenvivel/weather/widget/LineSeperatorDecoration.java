/*
 * Draws a one-pixel divider under every row of a RecyclerView. getItemOffsets reserves the pixel
 * below each item, and onDraw paints that gap for each attached child. The colour is fixed through
 * Builder.
 */
package com.zenvivel.weather.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line of the set colour under each row.
 */
public class LineSeperatorDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    private LineSeperatorDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The bottom offset leaves the gap that onDraw fills. onDraw paints beneath the rows, so
        // without the gap the next row would cover the line.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }

    public static class Builder {
        /**
         * If setColor is never called, this stays 0, which is a fully transparent colour.
         */
        private int color;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public LineSeperatorDecoration build() {
            return new LineSeperatorDecoration(color);
        }
    }
}
