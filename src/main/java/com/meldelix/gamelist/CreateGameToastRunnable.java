/*
 * Shows a failed game creation message as a short toast and is posted to the UI thread by
 * CreateGameCallback.
 */
package com.meldelix.gamelist;

import android.app.Activity;
import android.widget.Toast;

class CreateGameToastRunnable implements Runnable {
  final CreateGameCallback owner;
  final Activity activity;
  final String message;

  CreateGameToastRunnable(CreateGameCallback owner, Activity activity, String message) {
    this.owner = owner;
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void run() {
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
  }
}
