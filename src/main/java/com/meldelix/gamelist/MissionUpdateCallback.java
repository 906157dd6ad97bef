/*
 * Reacts to a mission update request. On success it refetches the current user with
 * ThreadMode.BackgroundThreadCallbackToUI and no callback. On failure it calls updateCoins with -1
 * for all three amounts and null for the rest. onComplete is ignored, and the manager is never
 * used.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFMissionResult;

class MissionUpdateCallback extends RequestCallback<WFMissionResult> {
    final MissionManager manager;

    MissionUpdateCallback(MissionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(
            int requestId,
            ErrorCode errorCode,
            String errorMessage
    ) {
        ServiceLocator.getUserManager().updateCoins(-1L, -1L, -1L, null, null);
    }

    @Override
    public void onComplete(
            int requestId,
            int pageId,
            int adPlacementId,
            boolean success,
            boolean isCached,
            WFMissionResult result
    ) {
    }

    @Override
    public void onSuccess(
            int requestId,
            WFMissionResult data) {
        ServiceLocator.getUserManager().fetchCurrentUser(
                null,
                ThreadMode.BackgroundThreadCallbackToUI);
    }
}
