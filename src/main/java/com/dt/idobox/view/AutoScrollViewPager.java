/*
 * Turns pages automatically by reposting one Runnable on a main-thread Handler every interval
 * milliseconds while running is true. startAutoScroll and stopAutoScroll set that flag and clear
 * pending posts, and detaching from the window stops the loop. The constructor swaps the pager's
 * private scroller by reflection so page animations can be stretched or shortened by scrollFactor;
 * if that fails the pager keeps its default speed.
 */
package com.dt.idobox.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/** A ViewPager that turns its pages by itself every interval, from the last back to the first when cycling. */
public class AutoScrollViewPager extends ViewPager {

    /**
     * The main looper makes next run on the UI thread, which setCurrentItem needs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;
    private double scrollFactor = 1.0;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the chain keeps rescheduling
            // while running.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int item = getCurrentItem() + 1;
                if (item >= count) {
                    // At the last page, cycling jumps back to 0; otherwise -1 means no turn, so
                    // with 3 pages a non-cycling pager on page 2 stays there.
                    item = cycle ? 0 : -1;
                }
                if (item >= 0) {
                    setCurrentItem(item, true);
                }
            }
            // Reposts only while running, so after stopAutoScroll no further turn is scheduled.
            if (running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Page turns last scrollFactor times the pager's own duration.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // The replacement Scroller reuses the pager's own interpolator, so only the duration
            // changes.
            scroller.set(this, new Scroller(context, (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // A turn the pager asks to last 600 ms lasts 1200 ms with factor 2.0; the
                    // factor is read at each scroll, so a new value applies from the next turn.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts turning pages, the first turn after delayMillis. */
    public void startAutoScroll(int delayMillis) {
        running = true;
        // Removing any pending post first keeps repeated calls from running two chains at once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayMillis);
    }

    public void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(next);
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setScrollDurationFactor(double factor) {
        this.scrollFactor = factor;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops posting before detaching so the Handler does not keep turning a pager that is off
        // screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
