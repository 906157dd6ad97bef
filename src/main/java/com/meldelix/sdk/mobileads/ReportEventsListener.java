package com.meldelix.sdk.mobileads;

import com.meldelix.sdk.MeldelixError;
import com.meldelix.sdk.mobileads.model.AdEvent;

import java.util.List;

/**
 * Receives the outcome of an event upload.
 */
interface ReportEventsListener {

    void onReportedEvents(List<AdEvent> events);

    /**
     * The error's domain decides whether the events are tried again (HTTP, INTERNAL) or dropped.
     */
    void onFailedToReportEvents(List<AdEvent> events, MeldelixError error);
}
