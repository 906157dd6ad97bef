package com.meldelix.sdk;

/**
 * Receives the result of an asynchronous SDK task, on the thread that ran the task.
 */
public interface ResponseListener<T> {
	void onComplete(TaskResult<T> result);
}
