/*
 * Upgrades the boost in the tapped slot. When the boost manager accepts the upgrade, it hides the
 * spin-again controls, refreshes the slot and its upgrade state, and puts the upgraded image in
 * the slot's visible view. It then saves the session and plays a sound that depends on the upgrade
 * level.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.ViewFlipper;

import com.meldelix.rwf.ui.game.RWFBoostSelectionFragment;

public class BoostUpgradeClickListener implements View.OnClickListener {
  final RWFBoostSelectionFragment boostFragment;

  public BoostUpgradeClickListener(RWFBoostSelectionFragment fragment) {
    boostFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // The clicked view's tag must hold the slot index as an Integer; any other tag makes the cast
    // fail and throw.
    int boostIndex = (Integer)(v.getTag());
    // Everything below runs only when upgradeBoost reports success, so a refused upgrade leaves
    // the screen and the saved state unchanged.
    if (RWFBoostSelectionFragment.getBoostManager(boostFragment).upgradeBoost(boostIndex)) {
      // Once any boost is upgraded, the spin-again button and its cost are hidden, so the player
      // can no longer respin.
      RWFBoostSelectionFragment.getSkipSpinAgainButton(boostFragment).setVisibility(RWFBoostSelectionFragment.getBoostManager(boostFragment).hasUpgradedBoosts() ? View.INVISIBLE : View.VISIBLE);
      RWFBoostSelectionFragment.getSpinAgainCost(boostFragment).setVisibility(RWFBoostSelectionFragment.getBoostManager(boostFragment).hasUpgradedBoosts() ? View.INVISIBLE : View.VISIBLE);
      RWFBoostSelectionFragment.refreshBoostSlot(boostFragment, boostIndex);
      RWFBoostSelectionFragment.updateUpgradeState(boostFragment, boostIndex);

      // Show the upgraded boost image in the current slot
      ViewFlipper flipper = RWFBoostSelectionFragment.getSlotFlippers(boostFragment)[boostIndex];
      View slot = flipper.getCurrentView();

      // A holder is built the first time a slot view is used and kept in its tag, so later
      // upgrades reuse its image view.
      if (slot.getTag() == null)
        slot.setTag(new SlotViewHolder(boostFragment, slot));

      SlotViewHolder holder = (SlotViewHolder)slot.getTag();
      holder.imageView.setImageDrawable(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoostDrawable(boostIndex));

      View currentBoost = flipper.getCurrentView();
      if (currentBoost.getTag() == null)
        currentBoost.setTag(new SlotViewHolder(boostFragment, currentBoost));

      // The game state is saved right after the upgrade, so it lasts beyond this screen.
      ServiceLocator.getInstance().getCurrentSession().saveGameState();

      // A first upgrade plays one sound, and any other upgrade plays the second one.
      if (RWFBoostSelectionFragment.getBoostManager(boostFragment).isFirstUpgraded(boostIndex))
        RWFAudioManager.getInstance().playSound("MenuSlotMachineUpgrade1");
      else
        RWFAudioManager.getInstance().playSound("MenuSlotMachineUpgrade2");
    }
  }
}
