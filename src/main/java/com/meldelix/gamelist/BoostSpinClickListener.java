/*
 * Handles the main boost button, whose job depends on whether the player has spun yet. After a
 * spin it confirms the boosts: it logs each slot's boost and upgrade level, a start_round event
 * and per-round summary stats, records upgrade spending when any slot was upgraded, and starts the
 * game. Before a spin it checks the coin balance against the spin cost. With too few coins it
 * opens a starter-pack offer or a coin upsell dialog; otherwise it logs the spend, hides the cost
 * label and spins.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.RWFBoostSelectionFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

public class BoostSpinClickListener implements View.OnClickListener {
  final RWFBoostSelectionFragment boostFragment;

  public BoostSpinClickListener(RWFBoostSelectionFragment fragment) {
    boostFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Having spun turns this tap into confirming the boosts and starting the round; no coins are
    // charged on this path.
    if (RWFBoostSelectionFragment.getBoostManager(boostFragment).hasSpun()) {
      // The label for each slot is "equipped" when the slot is not upgraded, "upgraded_equipped"
      // after one upgrade, and "upgraded_2_equipped" when isSecondUpgraded is also true;
      // isSecondUpgraded is only checked when isUpgraded is true.
      Analytics.getTracker().track("game_actions",
          "boost",
          Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(0) ? (RWFBoostSelectionFragment.getBoostManager(boostFragment).isSecondUpgraded(0) ? "upgraded_2_equipped" : "upgraded_equipped") : "equipped",
          String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(0)), "1", Long.toString(ServiceLocator.getInstance().getUserId()), false
          );
      Analytics.getTracker().track("game_actions",
          "boost",
          Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(1) ? (RWFBoostSelectionFragment.getBoostManager(boostFragment).isSecondUpgraded(1) ? "upgraded_2_equipped" : "upgraded_equipped") : "equipped",
          String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(1)), "2", Long.toString(ServiceLocator.getInstance().getUserId()), false
          );
      Analytics.getTracker().track("game_actions",
          "boost",
          Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(2) ? (RWFBoostSelectionFragment.getBoostManager(boostFragment).isSecondUpgraded(2) ? "upgraded_2_equipped" : "upgraded_equipped") : "equipped",
          String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(2)), "3", Long.toString(ServiceLocator.getInstance().getUserId()), false
          );
      Analytics.getTracker().track("game_actions",
          "boost",
          "start_round",
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          null,
          null,
          "1", Long.toString(ServiceLocator.getInstance().getUserId()), false
          );

      // The rollup is skipped when no spin was counted. Respins are spins minus the first one, so
      // 3 spins report 2.
      if (RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins() > 0)
      {
        Analytics.getTracker().track("round_stats",
                "round_rollup",
                "boost",
                "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
                null,
                "respins",
                String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins() - 1),
                Long.toString(ServiceLocator.getInstance().getUserId()),
                false);

        // Counts how many of the three slots are upgraded, from 0 to 3, for the upgrades rollup.
        int upgrades = 0;
        if (RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(0))
          upgrades++;
        if (RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(1))
          upgrades++;
        if (RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(2))
          upgrades++;
        Analytics.getTracker().track("round_stats",
          "round_rollup",
            "boost",
            "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
            null,
          "upgrades",
          Integer.toString(upgrades),
          String.valueOf(ServiceLocator.getInstance().getUserId()),
          false);
      }

      // Upgrade spending is recorded only when at least one slot is upgraded, and it happens
      // before the game activity starts.
      if (RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(0) ||
          RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(1) ||
          RWFBoostSelectionFragment.getBoostManager(boostFragment).isUpgraded(2)) {
        RWFBoostSelectionFragment.trackUpgradeSpending(boostFragment);
      }

      RWFBoostSelectionFragment.startGameActivity(boostFragment);
    } else {
      // First spin: the balance is narrowed to int and checked against the spin cost before
      // anything is charged.
      int userCoins = (int)ServiceLocator.getPlayerProgress().getCoins();

      if (userCoins < RWFBoostSelectionFragment.getBoostManager(boostFragment).getSpinCost()) {
        if(RWFGemStarterPackDialogFragment.shouldShow(UpsellTrigger.GemUpsell))
        {
        	new RWFGemStarterPackDialogFragment().showStarterPack(boostFragment.getActivity().getSupportFragmentManager(), UpsellTrigger.GemUpsell);
        }
        else{
        	RWFGemUpsellDialogFragment dialog = new RWFGemUpsellDialogFragment();
        	// The dialog gets the missing amount: a spin cost of 40 with 25 coins passes 15.
        	dialog.setCurrentCoins(RWFBoostSelectionFragment.getBoostManager(boostFragment).getSpinCost() - userCoins);
        	dialog.setCurrencyName(boostFragment.getResources().getString(R.string.BoostUpgradeProduct));
        	dialog.setLocation("boost_page");

        	boostFragment.showDialog(dialog);

        	Analytics.getTracker().track("flows", "out_of_resource_page", "coins", "view", "spin", "boost_page", "1", "", false);
        }
      } else {
        // The first spin is always logged as "spin_1", with a negative amount and the balance
        // before spending.
        Analytics.getTracker().trackCurrency("coins", null, Integer.toString(-RWFBoostSelectionFragment.getBoostManager(boostFragment).getSpinCost()), Integer.toString(userCoins), "expenditure", "true_spend", "boost", "spin", "spin_1", null, null, null, false);
        // The spin cost label is hidden before the spin, so the cost no longer shows once spinning
        // starts.
        RWFBoostSelectionFragment.getSpinCost(boostFragment).setVisibility(View.GONE);
        RWFBoostSelectionFragment.performSpin(boostFragment);
      }
    }
  }
}
