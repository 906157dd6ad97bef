package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFChatMessage;

import java.util.List;

/**
 * The chat of the current game as a game screen sees it: refresh() reads the stored messages and
 * unread count from the chat manager and hands them to the listener. When markReadOnRefresh is
 * set the messages count as read once shown.
 */
public class ChatSession {
    private final ChatSessionListener listener;
    private final boolean markReadOnRefresh;

    public ChatSession(ChatSessionListener listener, boolean markReadOnRefresh) {
        this.listener = listener;
        this.markReadOnRefresh = markReadOnRefresh;
    }

    public long getGameId() {
        return ServiceLocator.getGameManager().getCurrentGameId();
    }

    public int getUnreadCount() {
        return ServiceLocator.getChatManager().getUnreadChatCount(getGameId());
    }

    public void refresh() {
        final long gameId = getGameId();
        final List<WFChatMessage> messages = ServiceLocator.getChatManager().getChatMessages(gameId);
        int unread = ServiceLocator.getChatManager().getUnreadChatCount(gameId);
        if (markReadOnRefresh && unread > 0) {
            ServiceLocator.getChatManager().markRead(gameId);
            unread = 0;
        }
        if (listener != null) {
            listener.onChatUpdated(messages, unread);
        }
    }

    public void markRead() {
        ServiceLocator.getChatManager().markRead(getGameId());
    }
}
