/*
 * Measures the real time elapsed between start and stop calls that share an id, and logs it
 * through Logger under the tag "Profiler". All start times sit in one static map that is only
 * touched while holding its own lock.
 */
package me.nortavel.ormprovider.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a block per id and logs its label with the elapsed time.
 */
public class Profiler {
	private static final Map<Long, Long> starts = new HashMap<Long, Long>();

	public static void start(long id) {
		synchronized (starts) {
			starts.put(id, SystemClock.elapsedRealtime());
		}
	}

	public static void stop(long id, String label) {
		Long start;
		synchronized (starts) {
			// Removing the entry means each start is reported once; a stop with no start, or a
			// second stop, gets null and logs nothing.
			start = starts.remove(id);
		}
		if (start != null) {
			Logger.logInfo("Profiler", label + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
		}
	}
}
