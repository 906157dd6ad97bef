/*
 * Handles the reply to a mission completion request on behalf of a MissionManager. On success it
 * takes the first non-null mission in the result and, if the manager's list holds one with the
 * same id, uses that list entry instead. It then sets the user's coin balance, records a
 * coins-spent progress event when the user is to be notified, logs the result, and last hands the
 * result to the optional ResultCallback. On error only the message is passed on; onComplete does
 * nothing.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.wfframework.datamodel.WFMissionResult;

import java.util.List;

class MissionCompleteCallback extends RequestCallback<WFMissionResult> {
    final MissionManager    manager;
    final ResultCallback    callback;
    final boolean            notifyUser;
    final Context            context;
    final Mission            mission;
    
    MissionCompleteCallback(MissionManager manager, ResultCallback callback, boolean notifyUser, Context context, Mission mission) {
        this.manager = manager;
        this.callback = callback;
        this.notifyUser = notifyUser;
        this.context = context;
        this.mission = mission;
    }
    
    @Override
    public void onComplete(
            int requestId,
            int pageId,
            int adPlacementId,
            boolean success,
            boolean isCached,
            WFMissionResult result) {}
    
    @Override
    public void onError(
            int requestId,
            ErrorCode errorCode,
            String errorMessage) {
        
        if (this.callback != null) {
            // The error code is dropped and the first argument is null, so the caller receives
            // only the message.
            this.callback.onError(null, errorMessage);
        }
    }
    
    @Override
    public void onSuccess(
            int requestId,
            WFMissionResult result) {
        
        // The double cast changes the list's element type without checking it; an element that is
        // not an RWFMission fails only when the loop reaches it.
        List<RWFMission> missions = (List<RWFMission>) (List) result.getMission();
        
        for (RWFMission mission : missions) {
            if (mission != null) {
                // Only the first non-null entry is taken; if every entry is null, currentMission
                // keeps its earlier value.
                manager.currentMission = mission;
                break;
            }
        }
        
        // Swaps in the manager's own list entry with the same id, so currentMission is the object
        // that list holds; with no match the reply's copy stays. Each list entry is cast to
        // RWFMission.
        if (manager.currentMission != null) {
            for (Mission activeMission : manager.getMissionList()) {
                RWFMission mission = (RWFMission)activeMission;
                if (mission != null && mission.getId() == manager.currentMission.getId()) {
                    manager.currentMission = mission;
                    break;
                }
            }
        }
        
        long coins = result.getCoin();
        
        // A negative coin value skips the update, while 0 still sets the balance to zero.
        if (coins >= 0) {
            ServiceLocator.getUserManager().setCoins(coins);
        }
        
        // Only when notifyUser is set: a "coins" consume event, sized by the completed mission's
        // price, goes into task progress with no callback.
        if (this.notifyUser) {
            manager.updateTaskProgress(this.context, ConsumeTask.newEvent("coins", this.mission.getPrice()), null);
        }
        
        // Logging runs whether or not notifyUser is set, and always before the caller's callback.
        MissionManager.logResult(this.mission, this.notifyUser, result);
        
        if (this.callback != null) {
            this.callback.onComplete(result);
        }
    }
}
