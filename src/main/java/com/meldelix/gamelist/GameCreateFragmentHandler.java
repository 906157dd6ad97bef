package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

/**
 * Each method takes the fragment it acts on as its first argument, rather than holding one.
 */
public interface GameCreateFragmentHandler extends BaseCallback {
    void setUp(GameCreateFragment gameCreateFragment);

    void setGameList(GameCreateFragment gameCreateFragment, ExtendedCallback extendedCallback);

    void setLoading(GameCreateFragment gameCreateFragment, boolean loading);

    void setLoadingWithListener(GameCreateFragment gameCreateFragment, boolean loading, GameRound gameRound);

    void refresh(GameCreateFragment gameCreateFragment);

    void dismiss(GameCreateFragment gameCreateFragment);

    void reset(GameCreateFragment gameCreateFragment);

    void onFacebookConnected(GameCreateFragment gameCreateFragment);
}
