/*
 * Server request that completes a mission, optionally buying it. CompleteMissionRequestSpec turns
 * its fields into the call's URL and method, and the resource manager turns the JSON reply into a
 * mission result.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.google.repack.json.JsonObject;
import com.meldelix.wfframework.datamodel.WFMissionResult;

public class CompleteMissionRequest2 extends ApiRequest {
	String mission;
	boolean buy;

	@Override
	protected Object parseJsonObject(JsonObject object) {
		return parseMissionResult(object);
	}

	public CompleteMissionRequest2(Context context, String mission, boolean buy, RequestCallback<WFMissionResult> callback) {
		super(context, callback);
		this.mission = mission;
		this.buy = buy;
	}
	
	@Override
	protected TaskParameters createParameters() {
		return new CompleteMissionRequestSpec(this);
	}
	
	protected WFMissionResult parseMissionResult(JsonObject object) {
		return ServiceLocator.getResourceManager().parseMissionResult(object);
	}
	
}
