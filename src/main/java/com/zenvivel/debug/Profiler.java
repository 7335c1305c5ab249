/*
 * Keeps timing statistics for a fixed number of numbered events, each in its own ProfileRecord. A
 * startEvent(n) and stopEvent(n) pair adds one sample of the uptime milliseconds between them. The
 * getters report count, average, min, max and time elapsed since the first start after a reset. An
 * index at or above the count is ignored and reads as 0; a negative index throws
 * ArrayIndexOutOfBoundsException.
 */
package com.zenvivel.debug;

import android.os.SystemClock;

public class Profiler {
	private int mProfileCount;
	private ProfileRecord[] mProfiles;

	public Profiler(int profileCount) {
		mProfileCount = profileCount;
		mProfiles = new ProfileRecord[mProfileCount];
		for (int x = 0; x < mProfileCount; ++x) {
			mProfiles[x] = new ProfileRecord();
		}
	}

	public void startEvent(int n) {
		if (n < mProfileCount) {
			mProfiles[n].startEvent(SystemClock.uptimeMillis());
		}
	}

	public long stopEvent(int n) {
		return (n < mProfileCount ? mProfiles[n].stopEvent(SystemClock.uptimeMillis()) : 0);
	}

	public void resetAll() {
		for (int x = 0; x < mProfileCount; ++x) {
			mProfiles[x].reset();
		}
	}

	public void reset(int n) {
		if (n < mProfileCount) {
			mProfiles[n].reset();
		}
	}

	public float getAverageTime(int n) {
		return (n < mProfileCount ? mProfiles[n].getAverageTime() : 0);
	}

	public long getMinTime(int n) {
		return (n < mProfileCount ? mProfiles[n].getMinTime() : 0);
	}

	public long getMaxTime(int n) {
		return (n < mProfileCount ? mProfiles[n].getMaxTime() : 0);
	}

	public long getElapsedTime(int n) {
		return (n < mProfileCount ? mProfiles[n].getElapsedTime(SystemClock.uptimeMillis()) : 0);
	}

	public float getElapsedAverageTime(int n) {
		return (n < mProfileCount ? mProfiles[n].getElapsedAverageTime(SystemClock.uptimeMillis()) : 0);
	}

	public long getEventCount(int n) {
		return (n < mProfileCount ? mProfiles[n].getEventCount() : 0);
	}

	protected class ProfileRecord {
		private long mTotalTime;
		private long mMinTime;
		private long mMaxTime;
		private long mCount;
		private long mProfileStartTime;
		private long mStartTime;

		void startEvent(long time) {
			mStartTime = time;
			// Only the first start after construction or reset sets the profile start, which
			// getElapsedTime measures from.
			mProfileStartTime = (mProfileStartTime != 0 ? mProfileStartTime : time);
		}

		long stopEvent(long time) {
			// For example, a start at 100 and a stop at 130 give 30, which is added to the total
			// and checked against min and max. A stop with no start after reset measures from
			// mStartTime 0.
			final long timeDelta = time - mStartTime;
			mTotalTime += timeDelta;
			// A zero count means no sample yet for min; zero means no sample yet for max.
			if (mCount == 0 || timeDelta < mMinTime) {
				mMinTime = timeDelta;
			}
			if (mMaxTime == 0 || timeDelta > mMaxTime) {
				mMaxTime = timeDelta;
			}
			++mCount;
			return timeDelta;
		}

		float getAverageTime() {
			return (mCount > 0 ? (float) mTotalTime / mCount : 0);
		}

		long getMinTime() {
			return mMinTime;
		}

		long getMaxTime() {
			return mMaxTime;
		}

		long getElapsedTime(long time) {
			return time - mProfileStartTime;
		}

		float getElapsedAverageTime(long time) {
			// Divides wall time since the profile start, not summed event time, by the count, so
			// gaps between events are included.
			return (mCount > 0 ? (float) getElapsedTime(time) / mCount : 0);
		}

		long getEventCount() {
			return mCount;
		}

		void reset() {
			mProfileStartTime = 0;
			mTotalTime = mStartTime = mMinTime = mMaxTime = mCount = 0;
		}
	}
}
