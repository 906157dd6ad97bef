/*
 * Request that turns in a mission, carrying the mission name and a buy flag that
 * CompleteMissionHttpRequest puts into the URL. The JSON response is parsed into a WFMissionResult
 * by the resource manager. ServerRequestManager.turnInMission builds it and sets user and game
 * type, but not sandbox mode.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFMissionResult;

/**
 * Completes a Mission
 */
public class CompleteMissionRequest extends ApiRequest<WFMissionResult> {

    // POST mission/complete
    // (String: mission), (Boolean: buy)

    String mission;
    boolean buy;

    /**
     * mission may be null, in which case the URL carries no mission parameter.
     */
    public CompleteMissionRequest(Context context, String mission, boolean buy, RequestCallback<WFMissionResult> callback) {
        super(context, callback);
        this.mission = mission;
        this.buy = buy;
    }

    @Override
    protected TaskParameters createParameters() {
        return new CompleteMissionHttpRequest(this);
    }

    @Override
    protected WFMissionResult parseJsonObject(JsonObject resp) {
        return parseMissionResult(resp);
    }

    protected WFMissionResult parseMissionResult(JsonObject resp) {
        return ServiceLocator.getResourceManager().parseMissionResult(resp);
    }

}
