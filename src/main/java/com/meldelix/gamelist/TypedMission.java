/*
 * Base for missions tracked by type. parseFromJson reads the type and period strings and looks up
 * the type's id in MissionType. applyEvent raises the task count from the native game's
 * active-mission counter rather than from the event itself. createFactory wraps a subclass as a
 * MissionClassRef event.
 */
package com.meldelix.gamelist;

import com.google.repack.json.JsonObject;
import com.meldelix.rwf.runningx.RunningInGameJNI;

public abstract class TypedMission extends MissionTask {
    /**
     * Stays -1 until parseFromJson finds a matching type name.
     */
    private int typeId = -1;
    private String type;
    private String period;

    @Override
    public void parseFromJson(JsonObject object) {
        super.parseFromJson(object);
        type = GsonProvider.getString(object, "type");

        for (MissionType missionType: MissionType.values()) {
            // type must not be null here. The match ignores case, so "jumptnt" resolves to
            // JumpTNT's id, 10.
            if (type.equalsIgnoreCase(missionType.name)) {
                typeId = missionType.id;
                break;
            }
        }

        period = GsonProvider.getString(object, "period");
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * period must have been set by parseFromJson before this is called.
     */
    public boolean isMultiRound() {
        // Case-insensitive, so "multiround" counts as well.
        return period.equalsIgnoreCase("MultiRound");
    }

    public static MissionClassRef createFactory(Class<? extends TypedMission> type) {
        return new MissionClassRef(type);
    }

    @Override
    public boolean applyEvent(MissionEvent event) {
        boolean updated = false;
        // A finished task, or an event that this task does not accept, leaves the count untouched.
        if (!isComplete() && acceptsEvent(event)) {
            int newCount = RunningInGameJNI.getActiveMissionCurrentCount();
            // The count only grows: if the native count is 3 and getCount() is 5, nothing changes
            // and false is returned.
            if (newCount > getCount()) {
                setCount(newCount);
                updated = true;
            }
        }
        return updated;
    }
}
