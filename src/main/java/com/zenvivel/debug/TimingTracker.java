/*
 * Measures elapsed uptime in milliseconds for a fixed number of indexed slots. Each slot keeps a
 * count, total, minimum, maximum and first start time. start stamps a slot and stop adds the
 * interval since that stamp.
 */
package com.zenvivel.debug;

import android.os.SystemClock;

public class TimingTracker {
    public TimingSlot[] slots;
    public int size;

    public class TimingSlot {
        public long count;
        public long firstTime;
        public long maxTime;
        public long minTime;
        public long startTime;
        public long totalTime;

        public float getAverage() {
            return this.count > 0 ? (float) this.totalTime / this.count : 0.0f;
        }

        /**
         * firstTime is set only while it is still zero, so it keeps the earliest start.
         */
        public void markStart(long startTime) {
            this.startTime = startTime;
            if (this.firstTime == 0) {
                this.firstTime = startTime;
            }
        }

        /**
         * For example, intervals of 10 and 30 ms give total 40, count 2, min 10, max 30 and an
         * average of 20.0. Checking count == 0 makes the first sample the minimum.
         */
        public long recordElapsed(long now) {
            long delta = now - this.startTime;
            this.totalTime += delta;
            if (this.count == 0 || delta < this.minTime) {
                this.minTime = delta;
            }
            if (this.maxTime == 0 || delta > this.maxTime) {
                this.maxTime = delta;
            }
            this.count++;
            return delta;
        }
    }

    public TimingTracker(int size) {
        this.size = size;
        this.slots = new TimingSlot[size];
        for (int i = 0; i < this.size; i++) {
            this.slots[i] = new TimingSlot();
        }
    }

    /**
     * An index at or above size is ignored and yields zero, here and in start and stop.
     */
    public float getAverageTime(int slot) {
        if (slot < this.size) {
            return this.slots[slot].getAverage();
        }
        return 0.0f;
    }

    public void start(int slot) {
        if (slot < this.size) {
            this.slots[slot].markStart(SystemClock.uptimeMillis());
        }
    }

    public long stop(int slot) {
        if (slot < this.size) {
            return this.slots[slot].recordElapsed(SystemClock.uptimeMillis());
        }
        return 0;
    }
}
