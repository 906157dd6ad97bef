package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Tracks a run of consecutive calendar days with an accepted TimeEvent; the count is the length of
 * the current run.
 */
public class ConsecutiveDaysTask extends MissionTask
{
	/** Mission event audit tag. */
	private static final String tag = ConsecutiveDaysTask.class.getSimpleName();
	
	/** The first calendar day of a consecutive day streak. */
	private Calendar firstDate;
	
	/** The last calendar day of a consecutive day streak. */
	private Calendar lastDate;
	
	/**
	 * Must keep the same yyyy/MM/dd shape that formatDate writes. SimpleDateFormat is not
	 * thread-safe, so each task keeps its own instance.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	
	public static ConsecutiveDaysTask create(String taskType)
	{
		ConsecutiveDaysTask instance = null;
		
		if (MissionConstants.CONSECUTIVE_DAYS_TASK_TYPE.equals(taskType)) {
			instance = new ConsecutiveDaysTask();
		}
		return instance;
	}
	
	private ConsecutiveDaysTask()
	{
		super();
	}
	
	@Override
	public void loadState(JsonObject json)
	{
		super.loadState(json);
		// Both dates must be present; with either one missing the streak stays unset and the next
		// event starts a new one.
		String first = GsonProvider.getString(json, "firstDate");
		String last = GsonProvider.getString(json, "lastDate");
		if (first != null && last != null) {
			try {
				Calendar firstCal = Calendar.getInstance();
				// Parsing a date-only string gives local midnight, the same form clearTime
				// produces in applyEvent.
				firstCal.setTime(dateFormat.parse(first));
				Calendar lastCal = Calendar.getInstance();
				lastCal.setTime(dateFormat.parse(last));
				// Fields are assigned only after both parses succeed, so a malformed string leaves
				// any earlier streak untouched.
				firstDate = firstCal;
				lastDate = lastCal;
			} catch (ParseException e) {
				
			}
		}
	}
	
	@Override
	public JsonObject toJson()
	{
		JsonObject json = super.toJson();
		if (firstDate != null && lastDate != null) {
			json.addProperty("firstDate", formatDate(firstDate));
			json.addProperty("lastDate", formatDate(lastDate));
		}
		return json;
	}
	
	/**
	 * Builds the same yyyy/MM/dd text that dateFormat parses. Null input gives null.
	 */
	private static String formatDate(final Calendar cal)
	{
		String result = null;
		if (cal == null) {
			result = null;
		} else {
			// Calendar months are 0-based, so Calendar month 2 with day 5 is written as MM=03 and
			// dd=05.
			int month = cal.get(Calendar.MONTH) + 1;
			int day = cal.get(Calendar.DATE);
			final StringBuffer buf = new StringBuffer();
			buf.append(cal.get(Calendar.YEAR)).append("/");
			if (month >= 10) {
				buf.append(month);
			} else {
				buf.append("0").append(month);
			}
			buf.append("/");
			if (day >= 10) {
				buf.append(day);
			} else {
				buf.append("0").append(day);
			}
			result = buf.toString();
		}
		return result;
	}
	
	@Override
	public boolean applyEvent(MissionEvent ev)
	{
		boolean wasApplied = false;
		
		if (!isComplete() && acceptsEvent(ev)) {
			// acceptsEvent must admit only TimeEvent here, or this cast throws ClassCastException.
			TimeEvent te = (TimeEvent)ev;
			Calendar thisDate = Calendar.getInstance();
			thisDate.setTimeInMillis(te.time);
			// Truncating to midnight makes daysBetween count calendar days rather than 24-hour
			// spans from the event's time of day.
			clearTime(thisDate);
			
			// A streak needs both ends; if either is missing, this event starts the streak at a
			// count of 1.
			if (firstDate == null || lastDate == null) {
				// First completion - so start the streak.
				firstDate = thisDate;
				lastDate = thisDate;
				setCount(1);
				
				wasApplied = true;
			} else {
				// Subsequent completion - determine if we're continuing a streak.
				// Assumes date events will be in chronological order.
				int days = daysBetween(lastDate, thisDate);
				// A date earlier than lastDate gives a negative count and falls through to the
				// fresh-streak branch.
				if (days == 0) {
					// Same day as the last completion - ignore the event.
					wasApplied = false;
				} else if (days == 1) {
					// Streak continues. Add the event date to the streak.
					lastDate = thisDate;
					// The count spans firstDate to lastDate inclusive: if lastDate is two days
					// after firstDate, the count is 2 + 1 = 3.
					int count = daysBetween(firstDate, lastDate);
					setCount(count + 1);
					wasApplied = true;
				} else {
					// We need a fresh streak.
					firstDate = thisDate;
					lastDate = thisDate;
					setCount(1);
					wasApplied = true;
				}
			}
		}
		
		return wasApplied;
	}
	
	private static void clearTime(final Calendar cal)
	{
		if (cal != null) {
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
		}
	}
	
	/**
	 * 24-hour periods from first to second, rounded to the nearest whole number so that a
	 * daylight-saving shift between two midnights still counts whole days; instants 48 hours apart
	 * give 2. Either argument null gives 0.
	 */
	private static int daysBetween(final Calendar first, final Calendar second)
	{
		int days = 0;
		if (first != null && second != null) {
			long diff = second.getTime().getTime() - first.getTime().getTime();
			days = (int)Math.round(diff / (double)(24 * 60 * 60 * 1000));
		}
		return days;
	}
}
