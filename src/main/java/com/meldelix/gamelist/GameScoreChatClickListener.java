/*
 * Plays the enter-chat sound and then opens the score activity's chat.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.ui.game.RWFGameScoreActivity;

public class GameScoreChatClickListener implements View.OnClickListener {
  final RWFGameScoreActivity activity;

  public GameScoreChatClickListener(RWFGameScoreActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View v) {
    RWFAudioManager.getInstance().playSound("RWFEnterChat");

      RWFGameScoreActivity.openChat(activity);
  }
}
