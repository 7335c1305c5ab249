/*
 * Extends logback time-based rolling so that each log priority, taken from the "p0", "p1" or "p2"
 * in a file name, is bundled on rollover into a tar and then a gz under the app's analytics-logs
 * directory. isTriggeringEvent resizes the underlying size-and-time policy from preferences before
 * delegating to logback. rollover first lets logback roll, then either hands off to
 * postVariableData when a gz over 20 bytes already exists for that priority, or archives when the
 * priority's .log files reach their size limit or nextCheck has passed. nextCheck and initCheck
 * are single fields shared by all three priorities.
 */
package com.lanvenor.analytics;

import android.content.Context;

import ch.qos.logback.core.rolling.SizeAndTimeBasedFNATP;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.lanvenor.analytics.utils.a;
import com.lanvenor.analytics.utils.b;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class FNATPPolicy<E> extends TimeBasedRollingPolicy<E> {
	
	private static final String LOGTAG = "DotAnalytics.FNATP";
	private static final int TRIGGER_REASON_SIZE = 0;
	private static final int TRIGGER_REASON_ELAPSE = 1;
	protected long nextCheck = 0;
	protected boolean initCheck = false;
	
	/**
	 * Returns early when no ".p<requestCode>.log" file matches. Otherwise the archive names carry
	 * the current hour, for example pkg_2_…p1.tar for code 1. A gzip exception is only logged, and
	 * the timing step below still runs.
	 */
	private void archiveAndFlush(Context context, int requestCode, int reason) {
		
		List<File> allfiles = a.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> files = getFiles(allfiles, requestCode);
		
		if (files.size() == 0)
			return;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH");
		
		String datetime = sdf.format(new Date(System.currentTimeMillis()));
		
	    File tarFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_" + datetime + ".p" + requestCode + ".tar");
	    File gzFile = new File(context.getFilesDir() + "/analytics-logs/" + context.getPackageName() + "_" + datetime + ".p" + requestCode + ".gz");
		
        for (File file2 : files) {
            k.logDebug(context, LOGTAG, "Archiving the file for requestCode " + requestCode + " : " + file2.getName());
        }
		
		com.lanvenor.analytics.utils.e.archive(files, tarFile, false, true);
		
		try {
			b.compress(tarFile, gzFile, true);
		} 
		catch (Exception e) {
			k.logError(context, LOGTAG, "Compress gzip error for variable data p" + requestCode, e);
		}
		
	    if (reason == TRIGGER_REASON_ELAPSE) {
	    	o prefs = o.getInstance(context);
		    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    // The offset is q plus a random value in [0, r-q). For example, q=1000 and r=5000 give
		    // an offset from 1000 up to 4999.
		    Long next = prefs.q + genRandom((long) (prefs.r - prefs.q)); // Smooth time
		    k.logDebug(context, LOGTAG, "Trigger time is reached for requestCode " + requestCode + ", smooth it to: " + sdf2.format(new Date(System.currentTimeMillis() + next)));
	    	h.a(context).a(requestCode, next);
			
	    }
	    else {
	    	// A size-triggered flush passes 0 instead of a smoothed offset.
	    	h.a(context).a(requestCode, 0L);
	    }
	}
	
	/**
	 * Keeps the files whose name contains ".p<requestCode>.log" anywhere; an empty input gives an
	 * empty list.
	 */
	public List<File> getFiles(List<File> allfiles, int requestCode) {
		
		List<File> files = new ArrayList<File>(); 
        String str = ".p" + requestCode + ".log";
        
        for (File file : allfiles) {
        	if (file.getName().indexOf(str) >= 0) {
        		files.add(file);
        	}
        }
        return files;
	}
	
	
	/**
	 * The per-priority limit must be set before calling super, because the size-and-time policy
	 * reads its max file size while deciding. The cast assumes the configured naming policy is a
	 * SizeAndTimeBasedFNATP.
	 */
	@Override
	public boolean isTriggeringEvent(File activeFile, final E event) {

		@SuppressWarnings("unchecked")
		SizeAndTimeBasedFNATP<E> sTbfnatp = (SizeAndTimeBasedFNATP<E>) getTimeBasedFileNamingAndTriggeringPolicy();
		
		c dotAnalytics = c.getInstance();
		Context context = dotAnalytics.getApplicationContext();
		
		k.logDebug(context, LOGTAG, "filename: " + activeFile.getName() + " length: " + activeFile.length());
		k.logDebug(context, LOGTAG, "default file maxsize: " + sTbfnatp.getMaxFileSize());
		k.logDebug(context, LOGTAG, "default file maxhistory: " + getMaxHistory());
		
		o prefs = o.getInstance(context);
		
		long size = 0;
		String name = activeFile.getName();

		// Checks run in the order p0, p1, p2. A name matching none of them leaves size at 0.
		if (name.indexOf("p0") >= 0) {
			size = Math.round(prefs.j / prefs.m);
		} else if (name.indexOf("p1") >= 0) {
			size = Math.round(prefs.k_2 / prefs.m);
		} else if (name.indexOf("p2") >= 0) {
			size = Math.round(prefs.l / prefs.m);
		}
		
		sTbfnatp.setMaxFileSize(bytes2String(size));
		k.logDebug(context, LOGTAG, "real file maxsize: " + bytes2String(size));
		
		// Converts milliseconds to whole hours. For example, A=259200000 gives 72.
		setMaxHistory((int) (prefs.A / 3600 / 1000));
		k.logDebug(context, LOGTAG, "real file maxhistory: " + getMaxHistory());
 		
		return super.isTriggeringEvent(activeFile, event);
	}
	
	@Override
	public void rollover() {
		
		c dotAnalytics = c.getInstance();
		
		Context context = dotAnalytics.getApplicationContext();
		
		final o prefs = o.getInstance(context);
		
		k.logDebug(context, LOGTAG, "Rolling ...");
		
		long size = 0;
		
		// Files matching none of the known priorities are treated as p2
		int requestCode = 2;
		
		// The priority must be read from the active name before super.rollover() runs.
		String name = getActiveFileName();
		
		if (name.indexOf("p0") >= 0) {
			requestCode = 0;
			size = Math.round(prefs.j / prefs.m);
		}
		else if (name.indexOf("p1") >= 0) {
			requestCode = 1;
			size = Math.round(prefs.k_2 / prefs.m);
		}
		else if (name.indexOf("p2") >= 0) {
			requestCode = 2;
			size = Math.round(prefs.l / prefs.m);
		}
		
		super.rollover();
		
		e p = e.getInstance(context, prefs);
		
		List<File> files = a.getFiles(context.getFilesDir() + "/analytics-logs");
		
		for (File file : files) {
			String filename = file.getName();
			
			// A leftover gz for this priority that is larger than 20 bytes short-circuits the
			// rollover. postVariableData is called and no size or time check happens.
			if (filename.indexOf("p" + requestCode + ".gz") >=0 && file.length() > 20) {
				
				k.logDebug(context, LOGTAG, "The last variable data maybe existed, transmit it first: " + file.getName());
				
				p.postVariableData(requestCode, 0L);
				
				return;

			}
		}
		
		if (requestCode == 2) {
			size = Math.round(prefs.l / prefs.m);
		}
		else if (requestCode == 1) {
			size = Math.round(prefs.k_2 / prefs.m);
		}
		else if (requestCode == 0) {
			size = Math.round(prefs.j / prefs.m);
		}
		
		// The size check wins over the time check. After either flush, nextCheck is recomputed
		// from whatever .log files remain.
		if (capacityCheck(context, requestCode, size)) {
			archiveAndFlush(context, requestCode, TRIGGER_REASON_SIZE);
			elapseReset(context, prefs, requestCode);
		}
		else if (elapseCheck(context, prefs, requestCode)) {
			archiveAndFlush(context, requestCode, TRIGGER_REASON_ELAPSE);
			elapseReset(context, prefs, requestCode);
		}
		
	}
	
	/**
	 * Uses integer division, so values are truncated. For example, 3000000 gives 2929 KB and then
	 * "2MB", 5000 gives "4KB", and 800 gives "800" with no unit.
	 */
	private String bytes2String(long size) {
		
		if ((size/ 1024) > 1024) {
			return String.valueOf(size / 1024 / 1024) + "MB";
		}
		else if (size > 1024) {
			return String.valueOf(size / 1024) + "KB";
		}
		else {
			return String.valueOf(size);
		}
		
	}

	/**
	 * Sums the lengths of this priority's .log files and returns true once the total reaches
	 * maxfileSize. No files means false, even when maxfileSize is 0.
	 */
	private boolean capacityCheck(Context context, int requestCode, long maxfileSize) {
		
		List<File> allfiles = a.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> files = getFiles(allfiles, requestCode);
		
		if (files.size() == 0)
			return false;
		
		Long size = 0L;

		for (File file : files) {
			size += file.length();
		}

		if (size >= maxfileSize) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public Long genRandom(Long range) {
		// Seeds a new Random from the clock on every call. nextInt returns a value in [0, range).
		Random ra = new Random(System.currentTimeMillis());
		
		return (long) (ra.nextInt(range.intValue()));
	}
	
	/**
	 * On the first call, nextCheck is seeded for whichever priority is passed in, and the result
	 * is then shared with the others. The check returns true once the wall clock reaches
	 * nextCheck.
	 */
	private boolean elapseCheck(Context context, o prefs, int requestCode) {

		
		if (initCheck == false) {
			elapseReset(context, prefs, requestCode);
			initCheck = true;
		}
		
		if (System.currentTimeMillis() >= nextCheck) {
			return true;
		}
		else {
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			k.logDebug(context, LOGTAG, "RequsetCode " + requestCode + " will be triggerred at " + sdf.format(new Date(nextCheck)));

			return false;
		}
	}
	
	/**
	 * Sets nextCheck to the oldest matching file's lastModified plus p. For example, an oldest
	 * file at T with p=3600000 gives T plus one hour. With no files, the current time is used in
	 * place of T.
	 */
	private void elapseReset(Context context, o prefs, int requestCode) {
		
		List<File> allfiles = a.getFiles(context.getFilesDir() + "/analytics-logs");
		List<File> files = getFiles(allfiles, requestCode);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


		if (files.size() == 0) {
			
			nextCheck = System.currentTimeMillis() + (prefs.p);
			
			k.logDebug(context, LOGTAG, "No have oldest file, estimate next trigger time by current time for requestCode " + requestCode + " is: " + sdf.format(new Date(nextCheck)));
		}
		else {
			File file = files.get(0);

			// A linear scan keeps the file with the smallest lastModified. On ties, the earliest
			// file in the list is kept.
			for (File file2 : files) {
				if (file2.lastModified() >= file.lastModified())
					continue;

				file = file2;
			}
			
			k.logDebug(context, LOGTAG, "The oldest file is: " + file.getName());
				
			nextCheck = file.lastModified() + prefs.p;
			
			k.logDebug(context, LOGTAG, "Estimate next trigger time for requestCode " + requestCode + " is: " + sdf.format(new Date(nextCheck)));
		}
	}
	
	
}
