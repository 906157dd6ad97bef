package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFMove;

/**
 * Listener for one move submission. onSubmitted is called when the move leaves for the server,
 * onRecorded when an offline move has been stored locally in its place.
 */
public interface MoveCallback {

    void onSubmitted(WFMove move);

    void onRecorded(WFMove move);
}
