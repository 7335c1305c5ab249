/*
 * Measures frame timing from paired beginFrame and endFrame calls. beginFrame stamps the frame
 * start and resets the counters when 1000 ms or more have passed since the previous beginFrame.
 * endFrame adds the begin-to-end time to a running total. On every 50th frame it logs the average
 * work time per frame, the average wall time per frame since the first counted frame, and the
 * frame rate, then starts over.
 */
package com.zenvivel.debug;

import android.os.SystemClock;
import android.util.Log;

public class FPSTracker {

	private final long RESET_FPS_GAP = 1000;
	private boolean mEnabled = true;
	private boolean mLogToFile = false;
	private int mFrameCount = 0;
	private long mFrameTime = 0;
	private long mFrameStartTime = 0;
	private long mLastFrameTime = 0;
	private long mRecentStartTime = 0;
	private String mProfilerName = "default";

	public FPSTracker() {
		mEnabled = true;
	}
	public FPSTracker(String profilerName) {
		mProfilerName = profilerName;
	}

	public void setEnabled(boolean b) {
		mEnabled = b;
	}

	public void setLogToFile(boolean b) {
		mLogToFile = b;
	}

	public void beginFrame() {
		// clear first
		mRecentStartTime = 0;

		// profile first
		if (mEnabled) {
			// resume start time
			mRecentStartTime = SystemClock.uptimeMillis();
			if (mRecentStartTime - mLastFrameTime >= RESET_FPS_GAP) {
				mFrameCount = 0;
				mFrameTime = 0;
				mFrameStartTime = 0;
			}
			mLastFrameTime = mRecentStartTime;
		}
	}

	public void endFrame() {
		if (mEnabled) {
			final long endTime = SystemClock.uptimeMillis();
			if (mFrameStartTime == 0) {
				// first frame
				mFrameStartTime = mRecentStartTime;
			}
			mFrameTime += endTime - mRecentStartTime;
			mFrameCount++;
			if (mFrameCount % 50 == 0) {
				// For example, 50 frames spanning 1000 ms from the first start give all=20.0 ms
				// and fps=50.0.
				String msg = mProfilerName + ": self=" + ((float) mFrameTime/mFrameCount)+" ms"
						+", all=" + ((float)(endTime - mFrameStartTime)/mFrameCount)+ " ms"
						+", fps=" + ((1000.0f * mFrameCount) / (endTime - mFrameStartTime));
				Log.i("FPS", msg);
				if(mLogToFile){
					LOG.logF(msg);
				}
				mFrameCount = 0;
				mFrameTime = 0;
				mFrameStartTime = 0;
			}
		}
	}
}
