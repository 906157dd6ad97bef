package com.meldelix.gamelist;

public interface AvatarSelectListener {

    /**
     * Called for both unlock and select taps, with the offer tagged on the tapped button.
     */
    void onAvatarClicked(StoreOffer selectedAvatar);
}
