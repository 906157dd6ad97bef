/*
 * Hosts the boost selection screen, with an action bar that holds a store button and a gem
 * counter. If no session or game state exists at creation, it finishes and returns to the game
 * list instead of building the screen. While resumed it listens on the event bus. A coin change
 * resets the counter to the stored balance. A pending move spend either rolls the counter to the
 * new balance or, when the balance has gone negative, opens a gem upsell for the shortfall.
 */
package com.meldelix.rwf.ui.game;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.CoinChangedEvent;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.events.RWFPendingMoveSpendChange;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.BoostStoreClickListener;
import com.meldelix.gamelist.Analytics;
import com.meldelix.rwf.ui.gemstore.RWFGemUpsellDialogFragment;
import com.meldelix.rwf.ui.widget.RollUpTextView;
import com.meldelix.gamelist.ActivityRegistry;

import java.text.NumberFormat;

public class RWFBoostSelectionActivity extends BaseGameActivity
{
  private RollUpTextView gemCountView;
  
  @Override
  protected int getActionBarLayoutId()
  {
    return R.layout.action_bar_boost_screen;
  }
  
  @Override
  public String getActionBarTitle()
  {
    return this.getResources().getString(R.string.BoostsScreenNavBarTitle);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Both the session and its game state are needed; if either is missing, the user is sent back
    // to the game list.
    if ((ServiceLocator.getInstance().getCurrentSession() == null) || (ServiceLocator.getInstance().getCurrentSession().getGameState() == null)) {
      launchStartScreen();
    } else {
      setContentView(getLayoutId());
      getWindow().setLayout(-1, -1);
      ensureRootFragment();
    }
  }

  public void onEventMainThread(RWFPendingMoveSpendChange change){
    int coins = (int)ServiceLocator.getPlayerProgress().getCoins();
    // A negative balance is how far a pending spend exceeds the gems held: -30 opens the upsell
    // asking for 30, and the counter is left unchanged.
    if (coins < 0) {
      RWFGemUpsellDialogFragment gemUpsell = new RWFGemUpsellDialogFragment();
      gemUpsell.setCurrentCoins(-coins);
      gemUpsell.setCurrencyName(this.getResources().getString(R.string.BoostUpgradeProduct));
      gemUpsell.setLocation("boost_page");
      gemUpsell.show(this.getSupportFragmentManager(), "onEventMainThread_tag");
      Analytics.getTracker().trackEvent("flows", "out_of_resource_page", "coins", "view", this.getResources().getString(R.string.BoostUpgradeProduct), "boost_page", "1", "", false);
    } else {
      this.gemCountView.rollTo(coins);
    }
  }

  public void onEventMainThread(CoinChangedEvent event){
    this.refreshGemCount();
  }

  @Override
  protected void onPause(){
    super.onPause();
    EventBus.getInstance().unregister(this);
  }

  @Override
  protected void onResume(){
    super.onResume();
    EventBus.getInstance().register(this);
    // Refreshing on resume catches balance changes made while the event bus registration was off.
    this.refreshGemCount();
  }

  @Override
  protected void setupCustomActionBar()
  {
    super.setupCustomActionBar();
    this.customActionBarView.findViewById(R.id.action_bar_store_button).setOnClickListener(new BoostStoreClickListener(this));
    this.gemCountView = (RollUpTextView)this.customActionBarView.findViewById(R.id.action_bar_gem_count);
  }

  @Override
  protected BaseFragment createRootFragment(){
    return new RWFBoostSelectionFragment();
  }

  protected void launchStartScreen(){
    this.finish();
    Intent intent = new Intent(this, ActivityRegistry.getInstance().getGameListActivity());
    // CLEAR_TOP with NEW_TASK brings up the game list with the activities above it removed, and
    // the earlier finish() drops this screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.startActivity(intent);
  }

  private void refreshGemCount(){
    long coins = ServiceLocator.getPlayerProgress().getCoins();
    // Unlike the roll in the event handler, this sets the value and the text directly, with locale
    // grouping, so 1500 shows as '1,500'.
    this.gemCountView.setValue(coins);
    NumberFormat format = NumberFormat.getInstance();
    this.gemCountView.setText(format.format(coins));
  }
}
