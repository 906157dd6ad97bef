package com.meldelix.sdk;

/**
 * Carries a task's result and its error. Neither is required, so both may be null or both may be
 * set. Fields are mutable and unsynchronized.
 */
public class TaskResult<T> {
	
	private MeldelixError mError;
	private T mResult;

	public TaskResult(T result, MeldelixError error) {
		mResult = result;
		mError = error;
	}
	
	/**
	 * @return the error
	 */
	public MeldelixError getError() {
		return mError;
	}
	
	/**
	 * @param error the error to set
	 */
	public void setError(MeldelixError error) {
		mError = error;
	}
	
	/**
	 * @return the result
	 */
	public T getResult() {
		return mResult;
	}
	
	/**
	 * @param result the result to set
	 */
	public void setResult(T result) {
		mResult = result;
	}
	
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("TaskResult: error=");
		builder.append(mError);
		builder.append("\", result=\"");
		builder.append(mResult);
		builder.append("\"");
		
		return builder.toString();
	}
}
