package com.meldelix.sdk.economy.util;

/**
 * Times named operations: start, intermediate checkpoints, stop.
 */
public interface Profiler {

	public void startProfile(String name);

	public void checkpoint(String name, String description);

	/**
	 * Ends the profile and logs its checkpoints with their elapsed times.
	 *
	 * @param success Whether the operation succeeded
	 */
	public void stopProfileAndPrint(String name, boolean success);
}
