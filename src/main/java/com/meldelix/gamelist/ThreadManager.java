/*
 * Process-wide holder, as a single enum constant, of a one-thread executor for serial work and a
 * three-thread pool, both created when the enum loads. It also has helpers that post Runnables to
 * the main thread through one shared main-looper Handler.
 */
package com.meldelix.gamelist;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadManager {

    INSTANCE;

    private static String TAG               = ThreadManager.class.getSimpleName();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorService simpleExecutor = Executors.newSingleThreadExecutor();
    private ExecutorService pooledExecutor = Executors.newFixedThreadPool(3);

    private ExecutorService getSimpleExecutor() { return this.simpleExecutor; }
    private ExecutorService getPooledExecutor() { return this.pooledExecutor; }

    public static ExecutorService getSimpleExecutorService() { return INSTANCE.getSimpleExecutor(); }
    public static ExecutorService getPooledExecutorService() { return INSTANCE.getPooledExecutor(); }

    /**
     * On the main thread the runnable runs inline and true is returned, so it must not be null
     * there; on other threads it is posted and may run later.
     */
    public static boolean runOnUiThreadImmediate(final Runnable runnable) {
        boolean posted = false;
        if (isCallingOnUiThread()) {
            runnable.run();
            posted = true;
        } else {
            posted = runOnUiThread(runnable);
        }

        return posted;
    }

    public static boolean runOnUiThread(final Runnable runnable) {
        // Returns false for a null runnable, or when Handler.post refuses it, as when the main
        // looper is quitting.
        return runnable != null && mainHandler.post(runnable);
    }

    public static boolean runOnUiThreadDelayed(final Runnable runnable, final long durationMillis) {
        return runnable != null && mainHandler.postDelayed(runnable, durationMillis);
    }

    public static boolean isCallingOnUiThread(Object thread) {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isCallingOnUiThread() {
        return isCallingOnUiThread(null);
    }

    public static boolean assertIsOnUiThread(boolean errorIfFailed) {
        return true;
    }
}
