/*
 * Hosts the avatar picker screen: it sizes the window to fill the screen, installs an
 * RWFAvatarFragment as root, and wires an action bar with a store button and a rolling gem
 * counter. While resumed it is registered on the event bus and plays menu music, and onPause
 * undoes both. The fragment talks back through AvatarFragmentCallbacks: a selection refreshes the
 * current user on the UI thread, and a refresh request opens the no-network screen.
 */
package com.meldelix.rwf.ui.avatar;

import android.content.Intent;
import android.os.Bundle;

import com.meldelix.gamelist.RWFAudioManager;
import com.meldelix.gamelist.CoinChangedEvent;
import com.meldelix.gamelist.StoreOffer;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.EventBus;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.AvatarStoreClickListener;
import com.meldelix.gamelist.AvatarGemsUpdater;
import com.meldelix.gamelist.AvatarFragmentCallbacks;
import com.meldelix.rwf.ui.gamelist.RWFNoNetworkActivity;
import com.meldelix.rwf.ui.widget.RollUpTextView;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.wfframework.datamodel.WFUser;

public class RWFAvatarActivity extends BaseGameActivity
    implements AvatarFragmentCallbacks
{
  /**
   * Static accessor that lets other classes holding an instance reach the private counter view; it
   * is null until setupCustomActionBar assigns it.
   */
  public static RollUpTextView getGemCountView(RWFAvatarActivity paramRWFAvatarActivity)
  {
    return paramRWFAvatarActivity.gemCountView;
  }
  private RollUpTextView gemCountView;
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(getLayoutId());
    // -1 is MATCH_PARENT, so the window fills the screen in both directions.
    getWindow().setLayout(-1, -1);
    ensureRootFragment();
  }

  @Override
  public String getActionBarTitle(){
    return this.getResources().getString(R.string.AvatarsScreenNavBarTitle);}

  @Override
  protected int getActionBarLayoutId(){
    return R.layout.action_bar_boost_screen;}

  /**
   * The event bus delivers this only between onResume and onPause, while registered. The event
   * comes before the new balance is stored, so the roll goes to the event's long count, cast to int.
   */
  public void onEventMainThread(CoinChangedEvent paramCoinChangedEvent){
      int coins = (int)paramCoinChangedEvent.getNewCoins();
      gemCountView.rollTo(coins);
  }

  @Override
  protected void setupCustomActionBar()
  {
    super.setupCustomActionBar();
    this.customActionBarView.findViewById(R.id.action_bar_store_button).setOnClickListener(new AvatarStoreClickListener(this));
    this.gemCountView = (RollUpTextView)this.customActionBarView.findViewById(R.id.action_bar_gem_count);
  }

  @Override
  protected RWFAvatarFragment createRootFragment(){
    return new RWFAvatarFragment();}

  /**
   * Reads the current user now and hands an AvatarGemsUpdater for it to runOnUiThread, which runs
   * it at once on the main thread and otherwise queues it there.
   */
  private void refreshUser(){
    WFUser user = ServiceLocator.getUserManager().getCurrentUser();
    this.runOnUiThread(new AvatarGemsUpdater(this, user));
  }

  @Override
  protected void onPause(){
    super.onPause();
    EventBus.getInstance().unregister(this);
    RWFAudioManager.getInstance().stopMenuMusic();
  }

  @Override
  protected void onResume(){
    super.onResume();
    // Registering before refreshUser means a coin change arriving after the refresh still reaches
    // onEventMainThread.
    EventBus.getInstance().register(this);
    this.refreshUser();
    RWFAudioManager.getInstance().playMenuMusic();
  }

  @Override
  public void onAvatarSelected(StoreOffer selection){
    this.refreshUser();
  }

  @Override
  public void refreshAvatars(){
    // The fragment calls this when a save finds no network, so this opens the no-network screen
    // rather than reloading the list.
    startActivity(new Intent(this, RWFNoNetworkActivity.class));
  }
}
