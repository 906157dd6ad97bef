/*
 * Exposes TaskPool.INSTANCE.execute as a public static call.
 */
package com.meldelix.sdk;

public class TaskPoolHelper {
	
	public static void execute(Runnable runnable) {
		TaskPool.INSTANCE.execute(runnable);
	}
}
