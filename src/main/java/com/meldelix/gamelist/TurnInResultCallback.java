/*
 * Receives the server's answer to a mission turn-in. On success it stores the returned level and
 * missions in the manager and updates the coin balance. For a buyout it then feeds the price back
 * as consumed coins, logs analytics, and finally notifies the optional caller callback. On error
 * only the message is passed on.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.datamodel.WFMissionResult;

class TurnInResultCallback
	extends RequestCallback<WFMissionResult>
{
	final MissionManager manager;
	final ResultCallback callback;
	final boolean buyout;
	final Context context;
	final Mission mission;
	
	TurnInResultCallback(MissionManager manager, ResultCallback callback, boolean buyout,
						 Context context, Mission mission)
	{
		this.manager = manager;
		this.callback = callback;
		this.buyout = buyout;
		this.context = context;
		this.mission = mission;
	}
	
	@Override
	public void onComplete(int id, int percent, int total, boolean cached, boolean offline,
						   WFMissionResult obj)
	{
	}
	
	@Override
	public void onError(int id, ErrorCode errorCode, String message)
	{
		if (callback != null) {
			callback.onError(null, message);
		}
	}
	
	@Override
	public void onSuccess(int id, WFMissionResult response)
	{
		// setData skips null values, so a response that lacks either one keeps the current value.
		manager.setData(response.getLevel(), response.getMission());
		
		// Update the user coin balance when the response carries one.
		if (response.getCoin() >= 0) {
			ServiceLocator.getUserManager().setCoins(response.getCoin());
		}
		
		// A buyout spends coins, so report them as consumed.
		if (buyout) {
			// Consume the coins
			final ConsumeEvent event = ConsumeTask.newEvent("coins", mission.getPrice());
			// This runs after setData, so the consume event reaches the refreshed mission list.
			manager.processEvent(context, event, null);
		}
		
		MissionManager.logResult(mission, buyout, response);
		if (callback != null) {
			callback.onComplete(response);
		}
	}
}
