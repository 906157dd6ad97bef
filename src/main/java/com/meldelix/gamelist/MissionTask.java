package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One task of a mission: a count that events raise towards a total. parseFromJson reads the
 * task's definition ("total", or "count", default 0); toJson and loadState write and read its
 * progress ("count"), which Mission sends to the server and takes back from it.
 */
public abstract class MissionTask {

    /**
     * The event class each task type counts, for events that name no task class.
     */
    private static final Map<Class<?>, Class<?>> EVENT_CLASSES = new HashMap<Class<?>, Class<?>>();

    static {
        EVENT_CLASSES.put(WordScoreRule.class, WordScoreContext.class);
        EVENT_CLASSES.put(WordRegexRule.class, WordRegexContext.class);
        EVENT_CLASSES.put(WordLengthRule.class, WordRegexContext.class);
        EVENT_CLASSES.put(LetterCountRule.class, WordRegexContext.class);
        EVENT_CLASSES.put(TimespanRule.class, TimedEvent.class);
        EVENT_CLASSES.put(ConfigureTask.class, ValueEvent.class);
        EVENT_CLASSES.put(ValueEventTask.class, ValueEvent.class);
        EVENT_CLASSES.put(InventoryTask.class, InventoryEvent.class);
        EVENT_CLASSES.put(CollectTask.class, InventoryEvent.class);
        EVENT_CLASSES.put(ConsumeTask.class, ConsumeEvent.class);
        EVENT_CLASSES.put(GameCompleteTask.class, GameEvent.class);
        EVENT_CLASSES.put(ConsecutiveDaysTask.class, TimeEvent.class);
        EVENT_CLASSES.put(GamesOnDaysTask.class, GameResultEvent.class);
        EVENT_CLASSES.put(WinTask.class, GameResultEvent.class);
    }

    /** The count the task needs to be complete. */
    protected int totalCount;

    /** The count reached so far. */
    protected int currentCount;

    private boolean changed;

    protected MissionTask() {
    }

    /** Reads the task's definition. */
    public void parseFromJson(JsonObject json) {
        totalCount = GsonProvider.optInt(json, "total", GsonProvider.optInt(json, "count", 0));
        currentCount = 0;
        changed = false;
    }

    /** Reads the progress saved by toJson. */
    public void loadState(JsonObject json) {
        currentCount = GsonProvider.optInt(json, "count", currentCount);
        parseTimestamps(json);
        changed = false;
    }

    /** A hook for tasks that keep the times of their events in the saved progress. */
    public void parseTimestamps(JsonObject json) {
    }

    /** The progress, for loadState. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("count", currentCount);
        return json;
    }

    /**
     * Counts the event if it applies to this task.
     *
     * @return true when the event changed the task's progress
     */
    public abstract boolean applyEvent(MissionEvent event);

    /**
     * True when the event is for this task: an event naming a task class is for the tasks of that
     * class; any other event is for the task types that count its class.
     */
    public boolean acceptsEvent(MissionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getTaskClass() != null) {
            return event.getTaskClass().isInstance(this);
        }
        for (Class<?> type = getClass(); type != null && type != MissionTask.class; type = type.getSuperclass()) {
            Class<?> eventClass = EVENT_CLASSES.get(type);
            if (eventClass != null) {
                return eventClass.isInstance(event);
            }
        }
        return false;
    }

    public boolean isComplete() {
        return currentCount >= totalCount;
    }

    public int getCount() {
        return currentCount;
    }

    public int getTotal() {
        return totalCount;
    }

    /** Adds to the count, which stops at the total. */
    public void addCount(int amount) {
        setCount(currentCount + amount);
    }

    public void setCount(int count) {
        int capped = Math.min(count, totalCount > 0 ? totalCount : count);
        if (capped != currentCount) {
            currentCount = capped;
            changed = true;
        }
    }

    /**
     * True when the progress changed since it was last read or saved, so the server should hear
     * of it; reading clears the flag.
     */
    public boolean needsUpdate() {
        boolean result = changed;
        changed = false;
        return result;
    }
}
