/*
 * A mission task that counts game results of one type whose timestamp falls on a listed weekday.
 * parseFromJson fills the weekday list from a comma-separated days string. applyEvent turns the
 * event time into a weekday in the default time zone and adds one when it matches.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GamesOnDaysTask extends MissionTask
{
	public static final String tag = GamesOnDaysTask.class.getSimpleName();
	
	/** Days of the week to accept completions on. */
	private List<Integer> daysOfWeek = new ArrayList<Integer>(7);
	
	/** The game type that must be completed for the task. */
	private String gameType;
	
	public static GamesOnDaysTask create(String taskType)
	{
		GamesOnDaysTask instance = null;
		
		if (MissionConstants.GAMES_CPMPLETE_DAYS_OF_WEEK_TASK_TYPE.equals(taskType)) {
			instance = new GamesOnDaysTask();
		}
		return instance;
	}
	
	private GamesOnDaysTask()
	{
		super();
	}
	
	@Override
	public void parseFromJson(JsonObject json)
	{
		super.parseFromJson(json);
		gameType = GsonProvider.getString(json, "gametype");
		String days = GsonProvider.getString(json, "days");
		if (days != null) {
			// Each piece must be a bare integer: " 3" throws and is skipped, so "1, 7" keeps only
			// 1.
			String[] dayVals = days.split(",");
			for (String day : dayVals) {
				try {
					// The values are compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and
					// Saturday is 7, so "1,7" means weekends.
					daysOfWeek.add(Integer.parseInt(day));
				}
				catch (NumberFormatException e) {
					
				}
			}
		}
	}
	
	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		
		// An empty list, because days was absent or no piece parsed, means no event applies.
		if (!isComplete() && acceptsEvent(ev) && gameType != null && daysOfWeek.size() != 0) {
			GameResultEvent gre = (GameResultEvent)ev;
			// Unlike GameCompleteTask, this match is case-sensitive and has no "any" type.
			if (gameType.equals(gre.gameType)) {
				Calendar thisDate = Calendar.getInstance();
				thisDate.setTimeInMillis(gre.time);
				wasApplied = daysOfWeek.contains(thisDate.get(Calendar.DAY_OF_WEEK));
				if (wasApplied) {
					addCount(1);
				}
			}
		}
		
		return wasApplied;
	}
}
