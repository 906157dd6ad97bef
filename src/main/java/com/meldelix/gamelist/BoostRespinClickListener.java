/*
 * Handles the second boost button: after a spin it pays for a respin, and before any spin it skips
 * boosts and starts the round. A respin the player cannot afford opens either a starter-pack offer
 * or a coin upsell dialog instead. An affordable respin logs analytics and then asks the boost
 * fragment to spin.
 */
package com.meldelix.gamelist;

import android.view.View;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.game.RWFBoostSelectionFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemStarterPackDialogFragment;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;

public class BoostRespinClickListener implements View.OnClickListener {
  final RWFBoostSelectionFragment boostFragment;

  public BoostRespinClickListener(RWFBoostSelectionFragment fragment) {
    boostFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // hasSpun picks the meaning of the button: true means this tap is a paid respin, false means
    // the player skipped spinning.
    if (RWFBoostSelectionFragment.getBoostManager(boostFragment).hasSpun()) {
      // Coins are narrowed from long to int before they are compared with the respin cost.
      int userCoins = (int)ServiceLocator.getPlayerProgress().getCoins();

      // With too few coins nothing is spent and no spin runs; the player only sees a purchase
      // prompt.
      if (userCoins < RWFBoostSelectionFragment.getBoostManager(boostFragment).getRespinCost()) {
        // The starter pack offer takes priority, and the coin upsell dialog is the fallback when
        // the offer should not be shown.
        if(RWFGemStarterPackDialogFragment.shouldShow(UpsellTrigger.GemUpsell))
        {
        	new RWFGemStarterPackDialogFragment().showStarterPack(boostFragment.getActivity().getSupportFragmentManager(), UpsellTrigger.GemUpsell);
        }
        else{
        	RWFGemUpsellDialogFragment dialog = new RWFGemUpsellDialogFragment();
        	// The dialog gets the shortfall, not the balance: a respin cost of 50 with 30 coins
        	// passes 20.
        	dialog.setCurrentCoins(RWFBoostSelectionFragment.getBoostManager(boostFragment).getRespinCost() - userCoins);
        	dialog.setCurrencyName(boostFragment.getResources().getString(R.string.BoostUpgradeProduct));
        	dialog.setLocation("boost_page");

        	boostFragment.showDialog(dialog);

        	// The out-of-resource view is logged only on the upsell path, not when the starter
        	// pack is shown.
        	Analytics.getTracker().track("flows", "out_of_resource_page", "coins", "view", "respin", "boost_page", "1", "", false);
        }
      } else {
        // One event is logged for each of the three slots (indexes 0, 1 and 2, labelled "1" to
        // "3"), each with the boost it held before the respin. The round label is one-based, so
        // round index 0 logs "round_1".
        Analytics.getTracker().track("game_actions",
            "boost",
            Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
            "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
            "respun",
            String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(0)),
            "1", Long.toString(ServiceLocator.getInstance().getUserId()), false
            );
        Analytics.getTracker().track("game_actions",
            "boost",
            Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
            "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
            "respun",
            String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(1)),
            "2", Long.toString(ServiceLocator.getInstance().getUserId()), false
            );
        Analytics.getTracker().track("game_actions",
            "boost",
            Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins()),
            "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
            "respun",
            String.valueOf(RWFBoostSelectionFragment.getBoostManager(boostFragment).getBoost(2)),
            "3", Long.toString(ServiceLocator.getInstance().getUserId()), false
            );

        // The spend is logged as a negative amount together with the balance before spending, and
        // the spin label counts this respin: with 1 spin done it logs "spin_2".
        Analytics.getTracker().trackCurrency("coins", null, Integer.toString(-RWFBoostSelectionFragment.getBoostManager(boostFragment).getRespinCost()), Integer.toString(userCoins), "expenditure", "true_spend", "boost", "respin", "spin_" + Integer.toString(RWFBoostSelectionFragment.getBoostManager(boostFragment).getNumSpins() + 1), null, null, null, false);

        // The spin runs only after every event has been logged, so the events still describe the
        // boosts from before the respin.
        RWFBoostSelectionFragment.performSpin(boostFragment);
      }
    } else {
      // No spin happened, so a skip event and then a start_round event are logged before the game
      // opens.
      Analytics.getTracker().track("game_actions",
          "boost",
          "skip",
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          null,
          null,
          "1",
          Long.toString(ServiceLocator.getInstance().getUserId()),
          false
          );

      Analytics.getTracker().track("game_actions",
          "boost",
          "start_round",
          "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex() + 1),
          null,
          null,
          "1", Long.toString(ServiceLocator.getInstance().getUserId()), false
          );
      RWFBoostSelectionFragment.startGameActivity(boostFragment);
    }
  }
}
