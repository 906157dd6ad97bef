/*
 * Drives one boost slot's spin animation by posting itself again and again through a Handler. Each
 * run advances the flipper through the boost fragment. When ticksRemaining falls below 1, the run
 * shows the slot's value text where the boost supports one and reveals the boost. The slot with
 * index 2 then also brings up the post-spin buttons.
 */
package com.meldelix.gamelist;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldelix.rwf.datamodel.RWFBoostManager.Boost;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.RWFBoostSelectionFragment;

public class BoostSlotAnimator implements Runnable {
  final RWFBoostSelectionFragment boostFragment;
  public boolean isLastBoost;
  /**
   * run itself never lowers this count, so the loop ends only when animateSlotSpin or other code
   * that holds this instance decreases it below 1.
   */
  public int ticksRemaining;
  public ViewFlipper flipper;
  public int delayMs;
  public int spinSteps;
  public int boostIndex;
  public Boost boost;

  public BoostSlotAnimator(RWFBoostSelectionFragment fragment, ViewFlipper flipper, int tickCount, int delay, int stepCount, int boost, Boost boostType) {
    boostFragment = fragment;
    this.flipper = flipper;
    ticksRemaining = tickCount;
    delayMs = delay;
    spinSteps = stepCount;
    boostIndex = boost;
    // Slot index 2 is treated as the last of the three slots, so only its animator shows the
    // post-spin buttons.
    isLastBoost = (boost == 2);
    this.boost = boostType;
  }

  @Override
  public void run() {
    // The frame is advanced before the count is checked, so even the final run moves the flipper
    // once.
    RWFBoostSelectionFragment.animateSlotSpin(boostFragment, flipper, this);
    if (ticksRemaining < 1) {
      // Animation complete
      // show boost value here (if applicable) and then show entire boost

      if (RWFBoostSelectionFragment.getBoostManager(boostFragment).supportsDescriptionValue(boostIndex))
      {
        // The value is written into the view that is showing once the flipping stops.
        TextView tv = (TextView)flipper.getCurrentView().findViewById(R.id.boost_value);
        tv.setText(RWFBoostSelectionFragment.getBoostManager(boostFragment).getValueDisplay(boostIndex));
        tv.setVisibility(View.VISIBLE);
      }
      boostFragment.revealBoost(boostIndex);
      if (isLastBoost)
        RWFBoostSelectionFragment.showPostSpinButtons(boostFragment);
    } else {
      // Each reschedule makes a new Handler on the calling thread's looper and queues this same
      // instance after delayMs.
      Handler delayHandler = new Handler();
      delayHandler.postDelayed(this, delayMs );
    }
  }
}
