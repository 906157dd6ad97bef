/*
 * Mission task that counts events of one game type falling within a sliding window of a configured
 * duration. The game type and duration come from the config JSON. The window's timestamps are
 * saved by toJson and restored by parseTimestamps. The task's count is always set to the window's
 * size.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonArray;
import com.google.repack.json.JsonObject;
import com.google.repack.json.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimespanRule extends MissionTask
{
    public static final String logTag = TimespanRule.class.getSimpleName();

    // seconds between 1970-01-01 and 2001-01-01 (UTC)
    public static final Long epochOffset = 978307200L;

    /**
     * Window length in seconds, parsed from "duration". A value of 0 means parsing failed or the
     * field was missing.
     */
    private long timespanSeconds;
    /**
     * Only events whose name equals this string count; when it is null no event counts.
     */
    private String gameType;
    private Comparator<Long> timestampComparator;
    /**
     * Timestamps in the window, in seconds since 2001-01-01, kept in ascending order so the oldest
     * is at index 0.
     */
    private List<Long> timestamps;

    /**
     * Returns null for any type name other than "CompleteWithinTimespan".
     */
    public static TimespanRule create(String typeName)
    {
        TimespanRule rule = null;
        if ("CompleteWithinTimespan".equals(typeName) == true)
        {
            rule = new TimespanRule();
        }
        return (rule);
    }

    // private

    private TimespanRule()
    {
        timestampComparator = new TimestampComparator(this);
        timestamps = new ArrayList<Long>();
    }

    public void parseFromJson(JsonObject configObject)
    {
        super.parseFromJson(configObject);
        gameType = GsonProvider.getString(configObject, "gametype");

        // The duration is [[[days:]hours:]minutes:]seconds, read from the right. For example,
        // "1:02:03" gives 3 + 2*60 + 1*3600 = 3723, and "2:00:00:30" gives 30 + 2*86400 = 172830.
        // Fields past the fourth from the right are ignored.
        String timespanString = GsonProvider.getString(configObject, "duration");
        try
        {
            String[] elements = timespanString.split(":");
            int seconds = elements.length >= 1 ? Integer.parseInt(elements[elements.length - 1]) : 0;
            int minutes = elements.length >= 2 ? Integer.parseInt(elements[elements.length - 2]) : 0;
            int hours = elements.length >= 3 ? Integer.parseInt(elements[elements.length - 3]) : 0;
            int days = elements.length >= 4 ? Integer.parseInt(elements[elements.length - 4]) : 0;
            timespanSeconds = seconds + minutes * 60 + hours * 3600 + days * 86400;
        }
        catch (Exception exception)
        {
            // A missing or non-numeric duration lands here and leaves a zero-length window.
            timespanSeconds = 0;
        }
    }

    public void parseTimestamps(JsonObject missionObject)
    {
        super.parseTimestamps(missionObject);

        JsonArray jsonArray = GsonProvider.getArray(missionObject, "timestamps");
        if (jsonArray != null)
        {
            Long value = 0L;
            int count = jsonArray.size();
            for (int i = 0; i < count; i++)
            {
                value = jsonArray.get(i).getAsLong();
                // Non-positive stored values are dropped.
                if (value > 0)
                {
                    timestamps.add(value);
                }
            }
            // Sorting restores ascending order whatever order the JSON had.
            Collections.sort(timestamps, timestampComparator);
        }
    }

    public JsonObject toJson()
    {
        JsonObject missionTask = super.toJson();
        JsonArray timestampArray = new JsonArray();
        for (Long timestamp : timestamps)
        {
            timestampArray.add(new JsonPrimitive(timestamp));
        }
        // The window is written under "timestamps", the same key parseTimestamps reads back.
        missionTask.add("timestamps", timestampArray);

        return (missionTask);
    }

    /**
     * Returns true only when the event is accepted and its name matches gameType while the task is
     * not complete. The event must be a TimedEvent.
     */
    public boolean applyEvent(MissionEvent missionEvent)
    {
        boolean result = false;
        if (isComplete() == true)
        {
            result = false;
        }
        else
        {
            boolean accepts = acceptsEvent(missionEvent);
            if (accepts == false)
            {
                result = false;
            }
            else if (gameType == null)
            {
                result = false;
            }
            else
            {
                TimedEvent timedEvent = (TimedEvent)missionEvent;
                boolean isGameType = gameType.equals(timedEvent.name);
                if (isGameType == false)
                {
                    result = false;
                }
                else
                {
                    // Sorting before trimming keeps the oldest entry at index 0.
                    Collections.sort(timestamps, timestampComparator);

                    Long timestamp = toSeconds(timedEvent.timestamp);
                    // Entries older than the new event by more than the window are removed. For
                    // example, with a window of 3600, entries [1000, 3000] and a new event at
                    // 4700: 4700-1000=3700 is dropped and 4700-3000=1700 is kept, giving [3000,
                    // 4700]. A gap exactly equal to the window is kept.
                    while (timestamps.size() > 0 && (timestamp - timestamps.get(0)) > timespanSeconds)
                    {
                        timestamps.remove(0);
                    }

                    timestamps.add(timestamp);
                    // The count follows the window size, so it can go down as old events drop out.
                    setCount(timestamps.size());
                    result = true;
                }
            }
        }

        return (result);
    }

    /**
     * Converts milliseconds since 1970 to seconds since 2001. For example, 1000000000000 ms gives
     * 1000000000 - 978307200 = 21692800.
     */
    private static Long toSeconds(Long timestamp)
    {
        // note, timestamp is expected to be an epoch time in milliseconds

        Long result = timestamp / 1000 - epochOffset;
        return (result);
    }
}
