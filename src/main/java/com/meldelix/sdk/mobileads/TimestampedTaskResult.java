/*
 * Extends TaskResult with two mutable millisecond values, authMs and callMs. Both are set from the
 * constructor's last two arguments and can be changed later through setters.
 */
package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.TaskResult;
import com.meldelix.sdk.MeldelixError;

/**
 * Task result that also carries the auth and call times in milliseconds.
 */
class TimestampedTaskResult<T> extends TaskResult<T> {

    private long authMs;
    private long callMs;

    /**
     * ptimeAuthOff is stored as callMs and read back through getCallMs.
     */
    public TimestampedTaskResult(T result, MeldelixError error, long ptimeAuthOn, long ptimeAuthOff) {
        super(result, error);
        authMs = ptimeAuthOn;
        callMs = ptimeAuthOff;
    }

    public long getAuthMs() {
        return authMs;
    }

    public long getCallMs() {
        return callMs;
    }

    public void setAuthMs(long ms) {
        authMs = ms;
    }

    public void setCallMs(long ms) {
        callMs = ms;
    }
}
