package com.meldelix.gamelist;

import java.util.List;

/**
 * Answer of MissionManager.processEvent: the missions the event completed (possibly none), or an
 * error code (1: no mission data yet, 2: no event) with its text.
 */
public interface MissionEventCallback {

    void onComplete(List<Mission> completed);

    void onError(int code, String message);
}
