/*
 * Receives the result of sending a mission's task status. On success it hands the mission and its
 * buyout flag to the manager's onMissionTurnedIn before it notifies the optional caller callback.
 */
package com.meldelix.gamelist;

import android.content.Context;

class BackgroundTurnInCallback
	extends RequestCallback<Void>
{
	final MissionManager manager;
	final ResultCallback callback;
	final Context context;
	final Mission mission;
	final boolean buyout;
	
	BackgroundTurnInCallback(MissionManager manager, ResultCallback callback,
							 Context context, Mission mission, boolean buyout)
	{
		this.manager = manager;
		this.callback = callback;
		this.context = context;
		this.mission = mission;
		this.buyout = buyout;
	}
	
	@Override
	public void onComplete(int id, int percent, int total, boolean cached, boolean offline,
						   Void response)
	{
	}
	
	@Override
	public void onError(int id, ErrorCode errorCode, String message)
	{
		if (callback != null) {
			// Only the message reaches the caller, and the first argument is always null.
			callback.onError(null, message);
		}
	}
	
	@Override
	public void onSuccess(int id, Void response)
	{
		manager.onMissionTurnedIn(context, mission, buyout);
		if (callback != null) {
			callback.onComplete(response);
		}
	}
	
}
