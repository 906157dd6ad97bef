/*
 * Times named runs on one shared instance, holding a start time and a list of checkpoint lines for
 * each name. Every method is synchronized, so these maps are safe to use from several threads.
 */
package com.meldelix.sdk.economy.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiler that logs through EconomyLog. A stop or checkpoint for a name that was not started is
 * ignored.
 */
public class DefaultProfiler implements Profiler {
	private static final String LOG_TAG = "Profiler";
	private static final DefaultProfiler sInstance = new DefaultProfiler();

	private final Map<String, Long> mStarts = new HashMap<String, Long>();
	private final Map<String, List<String>> mCheckpoints = new HashMap<String, List<String>>();

	public static DefaultProfiler getInstance() {
		return sInstance;
	}

	@Override
	public synchronized void startProfile(String name) {
		mStarts.put(name, System.currentTimeMillis());
		// Starting a name again resets its clock and throws away its earlier checkpoints.
		mCheckpoints.put(name, new ArrayList<String>());
	}

	@Override
	public synchronized void checkpoint(String name, String description) {
		Long start = mStarts.get(name);
		if (start != null) {
			// Records the milliseconds since the start: with a start at 1000 and a checkpoint at
			// 1250, the line reads "250 ms: description".
			mCheckpoints.get(name).add((System.currentTimeMillis() - start) + " ms: " + description);
		}
	}

	@Override
	public synchronized void stopProfileAndPrint(String name, boolean success) {
		// Both entries are removed before anything is printed, so a second stop for the same name
		// prints nothing.
		Long start = mStarts.remove(name);
		List<String> checkpoints = mCheckpoints.remove(name);
		if (start != null) {
			for (String checkpoint : checkpoints) {
				EconomyLog.d(LOG_TAG, name + " " + checkpoint);
			}
			EconomyLog.d(LOG_TAG, name + (success ? " succeeded" : " failed") + " after " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
