/*
 * Provides a horizontal scroll view that reports its scroll position to an HourView and shares
 * touch handling with its parent. Each draw pass reads the current offset and scrollable range and
 * passes them to the registered HourView through updateScroll, so the chart's selected hour
 * follows scrolling. Touch dispatch keeps mostly horizontal drags in this view and hands mostly
 * vertical ones back to the parent.
 */
package com.zenvivel.weather.ui.widget.hour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.zenvivel.weather.util.ScreenUtils;

public class IndexHorizontalScrollView extends HorizontalScrollView {
    /**
     * Stays null until setToday24HourView is called; until then scrolling updates no chart.
     */
    public HourView hourView;

    /**
     * Raw screen coordinates of the previous event, used to compare movement along each axis.
     */
    public int lastX;
    public int lastY;

    public Paint labelPaint;

    public IndexHorizontalScrollView(Context context) {
        this(context, null);
    }
    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        labelPaint = new Paint();
        labelPaint.setTextSize(ScreenUtils.INSTANCE.pxToSp(getContext(),12));
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.WHITE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int rawX = (int) ev.getRawX();
        int rawY = (int) ev.getRawY();
        switch (ev.getAction()){

            case MotionEvent.ACTION_DOWN:{
                // Claims the gesture at once so the parent cannot take it before the drag
                // direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                break;
            }
            case MotionEvent.ACTION_MOVE:{

                int moveX = Math.abs(rawX - lastX) + 0;
                int moveY = Math.abs(rawY - lastY) + 0;
                // Movement is measured per event, not from the start point; a tie counts as
                // horizontal and keeps the parent blocked.
                if (moveX >= moveY){
                    Log.e("mmmmmmm","ifififiif");
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else {
                    Log.e("mmmmmmm","elelelee");
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = rawX;
                lastY = rawY;
                break;
            }
            case MotionEvent.ACTION_UP:{
                // Up and cancel both release the parent so later gestures start unblocked.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        // The parent-intercept flags are only adjusted; the event still goes through normal scroll
        // view dispatch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int scrollOffset = computeHorizontalScrollOffset();
        // The range is content width minus screen width, so the offset reaches the range at the
        // right end when this view spans the screen.
        int scrollRange = computeHorizontalScrollRange() - ScreenUtils.INSTANCE.getScreenWidth(getContext());
        if (hourView != null) {
            // onDraw runs on every scroll frame, so the chart is updated continuously while
            // scrolling.
            hourView.updateScroll(scrollOffset, scrollRange);
        }
    }

    public void setToday24HourView(HourView view) {
        hourView = view;
    }

}
