/*
 * Builds the game-creation list for the centre tab and logs a "game_creation" click event before
 * handing each create action to the base fragment. Pass-and-play does not call the base class: it
 * pushes config to native code, turns FTUE off and starts the in-game activity directly.
 */
package com.meldelix.rwf.ui.gamelist;

import android.content.Intent;

import com.meldelix.gamelist.Alignment;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.GameCreateItem;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.rwf.runningx.RunningInGameActivity;
import com.meldelix.rwf.runningx.RunningInGameJNI;
import com.meldelix.wfframework.ui.gamelist.GameCreateFragment;

import java.util.ArrayList;
import java.util.List;

public class RWFGameCreateFragment extends GameCreateFragment
{

    @Override
    public Alignment getTabType()
    {
        return Alignment.Center;
    }

    @Override
    public void refreshList()
    {
        // The list is rebuilt in full on each call, in a fixed order. Instabot is added last, and
        // only when AppContext reports it available.
        List<GameCreateItem> items = new ArrayList<GameCreateItem>();
        items.add(GameCreateItem.SectionHeader);
        items.add(GameCreateItem.FacebookFriends);
        items.add(GameCreateItem.RandomOpponent);
        items.add(GameCreateItem.UserName);
        items.add(GameCreateItem.ContactList);
        if (AppContext.getInstance().isInstabotAvailable())
        {
            items.add(GameCreateItem.Instabot);
        }
        gameListAdapter.setItems(items);
        gameListAdapter.notifyDataSetChanged();
    }

    @Override
    public void openFacebookFriends()
    {
        // Each create action logs the same event shape, which differs only in the option label
        // ("fb_friends", "user_name", "smart", "pass_and_play").
        Analytics.getTracker().trackEvent("flows", "game_creation", "click", "fb_friends", "games_list_top_button", null, "1", null, false);
        super.openFacebookFriends();
    }

    @Override
    public void openUserNameCreate()
    {
        Analytics.getTracker().trackEvent("flows", "game_creation", "click", "user_name", "games_list_top_button", null, "1", null, false);
        super.openUserNameCreate();
    }

    @Override
    public void createRandomOpponentGame()
    {
        Analytics.getTracker().trackEvent("flows", "game_creation", "click", "smart", "games_list_top_button", null, "1", null, false);
        super.createRandomOpponentGame();
    }

    @Override
    public void createPassAndPlay()
    {
        // Config goes to native code first, and FTUE is switched off, before the in-game activity
        // starts.
        RunningConfig.pushConfigsToNative();
        Analytics.getTracker().trackEvent("flows", "game_creation", "click", "pass_and_play", "games_list_top_button", null, "1", null, false);
        RunningInGameJNI.setFtue(false);
        final Intent intent = new Intent(getActivity(), RunningInGameActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the in-game activity already in the task is
        // reused and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
