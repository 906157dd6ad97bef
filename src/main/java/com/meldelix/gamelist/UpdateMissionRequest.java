/*
 * Server request that updates a mission's status; it expects no result, and
 * UpdateMissionRequestSpec builds the call from its fields.
 */
package com.meldelix.gamelist;

import android.content.Context;

public class UpdateMissionRequest extends ApiRequest<Void> {
	String mission;
	String status;
	
	public UpdateMissionRequest(Context context, String mission, String status, RequestCallback<Void> callback) {
		super(context, callback);
		this.mission = mission;
		this.status = status;
	}
	
	@Override
	protected TaskParameters createParameters() {
		return new UpdateMissionRequestSpec(this);
	}
}
