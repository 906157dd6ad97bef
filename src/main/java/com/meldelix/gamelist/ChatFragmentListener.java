package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.chat.ChatFragment;

/**
 * Host of the chat screen, told when the chat starts and stops polling for messages.
 */
public interface ChatFragmentListener extends BaseCallback {
    public void onChatStarted(ChatFragment fragment);

    public void onChatStopped(ChatFragment fragment);
}
