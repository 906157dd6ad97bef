package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFChatMessage;
import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * Result of sending a chat message: the chat reloads to show it, or tells that it failed.
 */
public class ChatSendCallback implements ResultCallback<WFChatMessage> {
    final ChatFragment fragment;

    public ChatSendCallback(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(WFChatMessage message) {
        if (fragment.isAdded()) {
            fragment.onMessageSent(message);
        }
    }

    @Override
    public void onError(ServiceErrorCode errorCode, String message) {
        if (fragment.isAdded()) {
            fragment.onMessageFailed(message);
        }
    }
}
