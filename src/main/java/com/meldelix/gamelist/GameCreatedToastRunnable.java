/*
 * Shows a failed game load message as a short toast and is posted to the UI thread by
 * GameCreatedCallback3.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.widget.Toast;

class GameCreatedToastRunnable implements Runnable {
  final GameCreatedCallback3 owner;
  final Activity activity;
  final String message;

  GameCreatedToastRunnable(GameCreatedCallback3 owner, Activity activity, String message) {
    this.owner = owner;
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void run() {
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }
}
