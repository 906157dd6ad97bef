package com.meldelix.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads that run the SDK's blocking tasks (API calls, authentication). Threads are made as
 * needed and are daemons, so a waiting task never keeps the process alive.
 */
public enum TaskPool {
	INSTANCE;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger();

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "MeldelixTask-" + mCount.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
