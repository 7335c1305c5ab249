/*
 * Keeps an in-memory, lock-guarded log of named events, each stamped in milliseconds since this
 * class was initialized, and logs them on dump. The static block fixes the time base and adds a
 * first entry at class load. clear empties the log and then adds a marker entry, so a dump after
 * clear still shows that marker.
 */
package com.zenvivel.debug;

import android.os.SystemClock;

import java.util.LinkedList;

public class StartupTracker {

	static final long sStartupTime;

	static LinkedList<EventEntry> sStartupLog = new LinkedList<EventEntry>();

	static {
		sStartupTime = SystemClock.uptimeMillis();
		record("startup log start");
	}

	public static void record(String event) {
		final long time = SystemClock.uptimeMillis() - sStartupTime;
		EventEntry ee = new EventEntry();
		ee.event = event;
		ee.timeStamp = time;
		synchronized(sStartupLog) {
			sStartupLog.addLast(ee);
		}
	}

	public static void dump() {
		synchronized(sStartupLog) {
			for (EventEntry ee : sStartupLog) {
				LOG.logI("event=[" + ee.event + "], time=" + ee.timeStamp);
			}
		}
	}

	public static void clear() {
		synchronized(sStartupLog) {
			sStartupLog.clear();
		}
		record("startup log cleared");
	}

	static class EventEntry {
		public String event;
		public long timeStamp;
	}
}
