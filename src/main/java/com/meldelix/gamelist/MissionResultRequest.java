/*
 * Turn-in request that keeps the mission-complete request setup but reads the reply through the
 * resource manager's parseProduct instead of parseMissionResult.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFMissionResult;

public class MissionResultRequest extends CompleteMissionRequest {
	
	public MissionResultRequest(Context context, String mission, boolean skip, RequestCallback<WFMissionResult> callback) {
		super(context, mission, skip, callback);
	}

	@Override
	protected WFMissionResult parseJsonObject(JsonObject object) {
		return parseMissionResult(object);
	}

	@Override
	protected WFMissionResult parseMissionResult(JsonObject object) {
		return ServiceLocator.getResourceManager().parseProduct(object);
	}

}
