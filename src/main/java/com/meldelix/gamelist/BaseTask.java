package com.meldelix.gamelist;

import android.os.AsyncTask;

/**
 * AsyncTask with no progress type. doInBackground runs on a background thread, onPostExecute on
 * the UI thread. execute runs the tasks of the app one after another; executeTask runs this one
 * in the thread pool beside the others.
 *
 * @param <Params> the type of the values handed to doInBackground
 * @param <Result> the type of the result
 */
public abstract class BaseTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    @SafeVarargs
    public final BaseTask<Params, Result> executeTask(Params... params) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    /**
     * True once cancel was called; doInBackground should then stop early and the result is not
     * delivered to onPostExecute.
     */
    public boolean isTaskCancelled() {
        return isCancelled();
    }
}
