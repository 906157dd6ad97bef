/*
 * Entry points for the mission calls: each method builds its request with the caller's callback,
 * stamps it with this manager's user and game type, and runs it in the given thread mode.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFMissionResult;

public class MissionRequests extends ServerRequestManager {

	public void updateMission(Context context, String mission, String status, RequestCallback<Void> callback, ThreadMode threadMode) {
		ApiRequest<Void> request = new UpdateMissionRequest(context, mission, status, callback);
		request.setUser(user);
		request.setGameType(getGameType());
		runRequest(context, request, threadMode);
	}
	
	public void completeMission(Context context, String mission, RequestCallback<WFMissionResult> callback, ThreadMode threadMode) {
		// Completion through this method never buys the mission, because buy is passed as false.
		ApiRequest<WFMissionResult> request = new CompleteMissionRequest2(context, mission, false, callback);
		request.setUser(user);
		request.setGameType(getGameType());
		runRequest(context, request, threadMode);
	}

	@Override
	public void turnInMission(Context context, String mission, boolean skip, RequestCallback<WFMissionResult> callback, ThreadMode threadMode) {
		// Turning in uses MissionResultRequest, whose reply is read as a product result; skip is
		// passed through unchanged.
		ApiRequest<WFMissionResult> request = new MissionResultRequest(context, mission, skip, callback);
		request.setUser(user);
		request.setGameType(getGameType());
		runRequest(context, request, threadMode);
	}
	
	
}
