/*
 * Times numbered kinds of events with SystemClock.uptimeMillis, keeping one ProfileRecord per slot
 * in a fixed-size array. Callers pair startEvent and stopEvent on the same index. Each record
 * keeps totals, min, max and count, from which the averages are read. A slot holds a single start
 * time, so a second startEvent before stopEvent replaces the first. Every Profiler method checks
 * the index against the slot count and returns 0 or does nothing when the index is too large.
 */
package com.zenvivel.commons.debug;

import android.os.SystemClock;

/**
 * 帮忙测试各个模块的性能
 */
public class Profiler {

    /**
     * The number of slots, fixed at construction; valid indexes are 0 to mProfileCount - 1.
     */
    private int mProfileCount;
    private ProfileRecord mProfiles[];

    public Profiler(int profileCount) {
        mProfileCount = profileCount;
        // Every slot is filled up front, so the methods below never see a null record.
        mProfiles = new ProfileRecord[mProfileCount];
        for (int x = 0; x < mProfileCount; x++) {
            mProfiles[x] = new ProfileRecord();
        }
    }

    public void startEvent(int profileType) {
        if (profileType < mProfileCount) {
            mProfiles[profileType].startEvent(SystemClock.uptimeMillis());
        }
    }

    public long stopEvent(int profileType) {
        if (profileType < mProfileCount) {
            // Returns the duration of this event in milliseconds, or 0 when the index is too
            // large.
            return mProfiles[profileType].stopEvent(SystemClock.uptimeMillis());
        }
        return 0;
    }

    public void resetAll() {
        for (int x = 0; x < mProfileCount; x++) {
            mProfiles[x].reset();
        }
    }

    public void reset(int profileType) {
        if (profileType < mProfileCount) {
            mProfiles[profileType].reset();
        }
    }

    public float getAverageTime(int profileType) {
        float time = 0;
        if (profileType < mProfileCount) {
            time = mProfiles[profileType].getAverageTime();
        }
        return time;
    }

    public long getMinTime(int profileType) {
        long time = 0;
        if (profileType < mProfileCount) {
            time = mProfiles[profileType].getMinTime();
        }
        return time;
    }

    public long getMaxTime(int profileType) {
        long time = 0;
        if (profileType < mProfileCount) {
            time = mProfiles[profileType].getMaxTime();
        }
        return time;
    }

    public long getElapsedTime(int profileType) {
        long time = 0;
        if (profileType < mProfileCount) {
            // Measured from the first startEvent since the last reset, not from construction.
            time = mProfiles[profileType].getElapsedTime(SystemClock.uptimeMillis());
        }
        return time;
    }

    public float getElapsedAverageTime(int profileType) {
        float time = 0;
        if (profileType < mProfileCount) {
            // Wall time divided by event count, so gaps between events are included; e.g. 3 events
            // over 300 ms give 100 ms even if each took only 10 ms.
            time = mProfiles[profileType].getElapsedAverageTime(SystemClock.uptimeMillis());
        }
        return time;
    }

    public long getEventCount(int profileType) {
        long count = 0;
        if (profileType < mProfileCount) {
            count = mProfiles[profileType].getEventCount();
        }
        return count;
    }

    protected class ProfileRecord {
        /**
         * The time of the first startEvent since reset; 0 marks "not yet started", so only the
         * first start sets it.
         */
        private long mProfileStartTime;

        private long mTotalTime;
        private long mStartTime;
        private long mMinTime;
        private long mMaxTime;
        private long mCount;

        void startEvent(long time) {
            mStartTime = time;
            // Later starts keep the earlier value, so elapsed time covers the whole run.
            mProfileStartTime = (mProfileStartTime != 0) ? mProfileStartTime : time;
        }

        long stopEvent(long time) {
            long timeDelta = time - mStartTime;
            mTotalTime += timeDelta;
            // A zero count means no sample yet for min; zero means no sample yet for max.
            if (mCount == 0 || timeDelta < mMinTime) {
                mMinTime = timeDelta;
            }
            if (mMaxTime == 0 || timeDelta > mMaxTime) {
                mMaxTime = timeDelta;
            }
            mCount++;
            // Example: durations 5, 3 and 8 ms give min 3, max 8, total 16 and count 3, so the
            // average is 16/3 ≈ 5.33 ms.
            return timeDelta;
        }

        float getAverageTime() {
            // Returns 0 before any stopEvent instead of dividing by zero.
            return mCount > 0 ? (float) mTotalTime / (float) mCount : 0;
        }

        long getMinTime() {
            return mMinTime;
        }

        long getMaxTime() {
            return mMaxTime;
        }

        long getElapsedTime(long uptimeMillis) {
            return uptimeMillis - mProfileStartTime;
        }

        float getElapsedAverageTime(long uptimeMillis) {
            return mCount > 0 ? (float) getElapsedTime(uptimeMillis) / (float) mCount : 0;
        }

        long getEventCount() {
            return mCount;
        }

        void reset() {
            // Clears every counter, so the next startEvent restarts the elapsed-time baseline.
            mProfileStartTime = 0;
            mTotalTime = 0;
            mStartTime = 0;
            mMinTime = 0;
            mMaxTime = 0;
            mCount = 0;
        }
    }
}
