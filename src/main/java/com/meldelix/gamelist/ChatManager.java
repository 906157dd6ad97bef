package com.meldelix.gamelist;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.datamodel.WFGame;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat of the games (ServiceLocator.getChatManager()): the messages, which the game manager's
 * message store keeps (the sync stores what arrives), what the user has read, and the games whose
 * last message could not be sent. sendChatMessage posts a message through the request manager.
 * <p>
 * A message is unread while it is from another user and newer than the newest message of its game
 * when the chat was last shown (markRead); that mark is kept per game in the preferences
 * "chat_read".
 */
public class ChatManager {

    private static final String PREFS = "chat_read";

    private Context context;

    private final Set<Long> chatErrors = Collections.synchronizedSet(new HashSet<Long>());

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private Context getContext() {
        return context != null ? context : AppContext.getInstance();
    }

    private static MessageStore getStore() {
        return ServiceLocator.getGameManager().messageStore;
    }

    private SharedPreferences getReadMarks() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores messages (such as one just sent); returns the games they belong to.
     */
    public Set<Long> addChatMessages(List<WFChatMessage> messages) {
        Set<Long> games = new HashSet<Long>();
        if (messages != null) {
            getStore().insertMessages(messages);
            for (WFChatMessage message : messages) {
                if (message != null) {
                    games.add(Long.valueOf(message.getGameId()));
                }
            }
        }
        return games;
    }

    /**
     * The stored messages of a game, oldest first.
     */
    public List<WFChatMessage> getChatMessages(long gameId) {
        return getStore().getMessages(gameId);
    }

    public int getUnreadChatCount(long gameId) {
        long lastRead = getReadMarks().getLong(Long.toString(gameId), 0L);
        long me = ServiceLocator.getUserManager().getCurrentUserId();
        int unread = 0;
        for (WFChatMessage message : getChatMessages(gameId)) {
            if (message.getUserId() != me && message.getId() > lastRead) {
                unread++;
            }
        }
        return unread;
    }

    /**
     * The chat of the game was shown: its messages so far are read.
     */
    public void markRead(long gameId) {
        long newest = 0L;
        for (WFChatMessage message : getChatMessages(gameId)) {
            newest = Math.max(newest, message.getId());
        }
        getReadMarks().edit().putLong(Long.toString(gameId), newest).apply();
        ServiceLocator.getGameManager().updateUnreadCounts(Collections.singleton(Long.valueOf(gameId)));
    }

    /**
     * Writes each game's unread count into the games of the game list.
     */
    public void refreshUnread() {
        Set<Long> games = new HashSet<Long>();
        for (WFGame game : ServiceLocator.getGameManager().getAllGames()) {
            if (game != null) {
                games.add(Long.valueOf(game.getGameId()));
            }
        }
        if (!games.isEmpty()) {
            ServiceLocator.getGameManager().updateUnreadCounts(games);
        }
    }

    /**
     * Sends a message to the game's chat (code 0, a plain text). The sent message is stored, or
     * the game is marked as having a chat error; then the callback (may be null) is told.
     */
    public void sendChatMessage(long gameId, long moveId, String text, ResultCallback<WFChatMessage> callback) {
        ServiceLocator.getConfigManager().sendChatMessage(getContext(), text, 0, gameId, moveId,
                new SendHandler(this, gameId, callback), ThreadMode.BackgroundThreadCallbackToUI);
    }

    public boolean hasChatError(long gameId) {
        return chatErrors.contains(Long.valueOf(gameId));
    }

    public void clearChatError(long gameId) {
        chatErrors.remove(Long.valueOf(gameId));
    }

    void setChatError(long gameId) {
        chatErrors.add(Long.valueOf(gameId));
    }

    static class SendHandler extends BaseResponseHandler<WFChatMessage, Void> {
        final ChatManager manager;
        final long gameId;

        SendHandler(ChatManager manager, long gameId, ResultCallback<WFChatMessage> callback) {
            super(manager.getContext(), callback);
            this.manager = manager;
            this.gameId = gameId;
        }

        @Override
        public void onCallbackResult(int requestId, WFChatMessage message) {
            manager.clearChatError(gameId);
            if (message != null) {
                manager.addChatMessages(Collections.singletonList(message));
            }
            super.onCallbackResult(requestId, message);
        }

        @Override
        public void onFailure(int requestId, ErrorCode errorCode, String errorMessage) {
            manager.setChatError(gameId);
            super.onFailure(requestId, errorCode, errorMessage);
        }
    }
}
