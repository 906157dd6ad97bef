package com.meldelix.gamelist;

/**
 * A BaseGameFragment's host must implement this; getGameFragmentHost casts to it.
 */
public interface GameFragmentHost extends BaseCallback {
    void onFragmentAttached(BaseGameFragment fragment);
    void onFragmentDetached(BaseGameFragment fragment);
}
