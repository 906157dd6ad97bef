/*
 * Turns a successful word-mission request into an RWFWordMissionChangeEvent posted on the shared
 * EventBus. Errors and onComplete do nothing, so listeners hear only of successes.
 */
package com.meldelix.gamelist;

import com.meldelix.rwf.events.RWFWordMissionChangeEvent;

/**
 * Call back to let managers know the word mission data has changed.
 */
class WordMissionChangeCallback extends RequestCallback<Void> {
    final MissionManager manager;

    WordMissionChangeCallback(MissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(
            int requestId,
            int pageId,
            int adPlacementId,
            boolean success,
            boolean isCached,
            Void result) {
    }

    @Override
    public void onError(
            int requestId,
            ErrorCode errorCode,
            String errorMessage) {
    }

    @Override
    public void onSuccess(
            int requestId,
            Void resultData) {
        // Posts a new event without a payload each time, so listeners have to read the word
        // mission data themselves.
        EventBus.getInstance().post(new RWFWordMissionChangeEvent());
    }
}
