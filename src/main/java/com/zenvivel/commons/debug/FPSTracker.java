package com.zenvivel.commons.debug;

import android.os.SystemClock;
import android.util.Log;

/**
 * Class to record frame rate and other frame time measurements. This class can easily be added
 * to live code so developers can view performance numbers as they are using the app rather than
 * having to attach a debugger and parse the output.
 */
public class FPSTracker {
    /**
     * In uptime milliseconds. A pause of 1000 ms or more between two beginFrame calls drops the
     * partly counted window.
     */
    private final long RESET_FPS_GAP = 1000;

    /**
     * Whether or not to record timing data.
     */
    private boolean mEnabled = true;
    /**
     * Whether or not log to file.
     */
    private boolean mLogToFile = false;

    /**
     * Number of recent frames counted, reset automatically if there is a delay of more than one
     * second between frames (or when logged)
     */
    private int mFrameCount = 0;
    /**
     * Total time (in milliseconds) needed to build the set of recent frames
     */
    private long mFrameTime = 0;
    /**
     * Timestamp of the beginning of the set of recent frames
     */
    private long mFrameStartTime = 0;
    /**
     * Timestamp of the last frame. Used to detect whether enough of a delay has occurred between
     * frames to warrant a reset of the frame data.
     */
    private long mLastFrameTime = 0;
    /**
     * Timestamp of the most recent beginFrame() call, used to enrich the ending frame measureemnts
     */
    private long mRecentStartTime = 0;
    /**
     * Name of profiler, this is useful when we use multiple profilers
     */
    private String mProfilerName = "default";

    /**
     * Constructor
     */
    public FPSTracker() {

    }

    public FPSTracker(String name) {
        mProfilerName = name;
    }

    public void setEnabled(boolean target) {
        mEnabled = target;
    }

    public void setLogToFile(boolean target) {
        mLogToFile = target;
    }

    /**
     * Measurement must begin with this call at the beginning of the frame measurement.
     */
    public void beginFrame() {
        // The start time is cleared first, so a disabled tracker keeps no stale start time.
        mRecentStartTime = 0;
        if (mEnabled) {
            mRecentStartTime = SystemClock.uptimeMillis();
            // Delay in frames is such that we should reset the frame count
            if (mRecentStartTime - mLastFrameTime >= RESET_FPS_GAP) {
                mFrameCount = 0;
                mFrameTime = 0;
                mFrameStartTime = 0;
            }
            mLastFrameTime = mRecentStartTime;
        }
    }

    /**
     * Measurement must end with this call at the end of the frame measurement.
     */
    public void endFrame() {
        if (mEnabled) {
            long endTime = SystemClock.uptimeMillis();
            // The window starts at the first frame measured after a reset.
            if (mFrameStartTime == 0) {
                mFrameStartTime = mRecentStartTime;
            }
            // Each endFrame must follow a beginFrame; otherwise mRecentStartTime is 0 and the
            // whole uptime is added. "self" counts only begin-to-end time, while "all" also
            // includes the gaps between frames.
            mFrameTime += (endTime - mRecentStartTime);
            mFrameCount++;

            // Logs and resets every 50 frames. Example: 50 frames over 1000 ms gives all=20 ms and
            // fps=50.
            if(mFrameCount % 50 == 0) {
                final String msg = mProfilerName + ": " + "self="
                        + (float) mFrameTime / (float) mFrameCount
                        + " ms, all="
                        + (float) (endTime - mFrameStartTime) / (float) mFrameCount
                        + " ms, fps="
                        + ((float) mFrameCount * 1000f / (float) (endTime - mFrameStartTime));
                Log.i("FPS", msg);

                if (mLogToFile) {
                    LOG.logF(msg);
                }

                mFrameCount = 0;
                mFrameTime = 0;
                mFrameStartTime = 0;
            }
        }
    }
}
