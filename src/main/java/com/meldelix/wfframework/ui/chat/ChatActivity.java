/*
 * Opens a screen with one game's chat. onCreate sets the layout and then ensures the root
 * fragment, which createRootFragment gets from the fragment factory as the chat fragment. The
 * activity takes the chat start and stop callbacks as the fragment's listener, and both are empty
 * here, so starting or stopping the chat has no effect on this screen.
 */
package com.meldelix.wfframework.ui.chat;

import android.os.Bundle;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.ChatFragmentListener;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.rwf.googleplay.R;

/**
 * Hosts the chat of one game (the "GAME_ID" extra, else the open game).
 */
public class ChatActivity extends BaseGameActivity implements ChatFragmentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    protected BaseFragment createRootFragment() {
        return FragmentFactory.getInstance().createChatFragment();
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.chat_view_title);
    }

    @Override
    public void onChatStarted(ChatFragment fragment) {
    }

    @Override
    public void onChatStopped(ChatFragment fragment) {
    }
}
