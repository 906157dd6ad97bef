package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFChatMessage;

import java.util.List;

/**
 * Told by a {@link ChatSession} what the chat of the current game holds.
 */
public interface ChatSessionListener {

    /** The messages of the game, oldest first, and how many of them are unread. */
    void onChatUpdated(List<WFChatMessage> messages, int unreadCount);
}
