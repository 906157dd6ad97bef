package com.meldelix.gamelist;

/**
 * Something the player did that may count towards a mission task. An event made for one kind of
 * task names that task class; the others name none and are matched by their own class (see
 * MissionTask.acceptsEvent).
 */
public abstract class MissionEvent {

    private final Class<?> taskClass;

    protected MissionEvent(Class<?> taskClass) {
        this.taskClass = taskClass;
    }

    /** The task class this event is for, or null. */
    public Class<?> getTaskClass() {
        return taskClass;
    }
}
