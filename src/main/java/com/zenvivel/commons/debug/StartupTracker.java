/*
 * Keeps a process-wide, append-only log of named events. Each event is stamped with the
 * milliseconds since this class was first initialized. The log is filled by record, printed by
 * dump and emptied by clear. Every access to the list locks on the list itself, so threads may
 * record concurrently.
 */
package com.zenvivel.commons.debug;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * 记录程序运行中的事件耗时<br>
 * 依次记录运行时的每个事件的时间，每个事件为一个简单的字符串，方便随便add，同时记录的时刻
 * 是触发进程运行的时间到当前时刻的毫秒数，方便建起进程运行时的时刻，一般的使用模式是
 * 在流程开始依次的记录各个执行流程，在某个结束流程，dump当前的event数据，从而指导分析各个例程
 * StartupTracker应该仅仅在测试时对日志的分析
 */
public class StartupTracker {
	/**
	 * The zero point for every timestamp is fixed when the class is initialized.
	 */
	static final long sStartupTime = SystemClock.uptimeMillis();
	
	static LinkedList<EventEntry> sStartupLog = new LinkedList<EventEntry>();

    static {
        // Runs during class initialization, so the first entry is stamped at about 0 ms.
        StartupTracker.record("startup log start");
    }

    /**
     * 记录一个事件
     * 
     * @param event
     *            事件字符串，描述该事件的情况
     */
	public static void record(String event) {
		// Relative time; e.g. an event recorded 1200 ms after class load is stored as 1200.
		long time = SystemClock.uptimeMillis() - sStartupTime;
		EventEntry ee = new EventEntry();
		ee.event = event;
		ee.timeStamp = time;
		
		synchronized (sStartupLog) {
		    sStartupLog.addLast(ee);
		}
	}

	/**
	 * dump当前记录的事件表
	 */
    public static void dump() {
        synchronized (sStartupLog) {
            for (EventEntry ee : sStartupLog) {
                LOG.logI("event=[" + ee.event + "], time=" + ee.timeStamp);
            }
        }
    }

    /**
     * 清除表中的事件，这个一般用不到的。
     */
    public static void clear() {
        synchronized (sStartupLog) {
            sStartupLog.clear();
        }
        // Recorded after the lock is released, so a cleared log always starts with this marker
        // entry.
        StartupTracker.record("startup log cleared");
    }


    static class EventEntry {
        public String event;
        public long timeStamp;
    }
	
}
