/*
 * Hosts a GameCreateFragment and carries out the screen changes it asks for through the
 * GameCreateFragmentHandler methods. Each handler opens another screen for a result: user search
 * (1000), Facebook contacts (1007), the in-app contact list (1008) or the system contact picker
 * (1010). onActivityResult sends each result back to the fragment or, when the child screen
 * reports that it already made a game, ends this activity with RESULT_OK and the child's data.
 * Request code 64206 is passed to the fragment, which holds it until its next onResume.
 */
package com.meldelix.wfframework.ui.gamelist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.meldelix.gamelist.ActivityRegistry;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.BaseGameActivity;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.ExtendedCallback;
import com.meldelix.gamelist.GameCreateFragmentHandler;
import com.meldelix.gamelist.GameRound;
import com.meldelix.gamelist.MfsInviteManager;
import com.meldelix.gamelist.FragmentFactory;
import com.meldelix.gamelist.StringResourceIds;

public class GameCreateActivity extends BaseGameActivity implements GameCreateFragmentHandler
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ensureRootFragment();
    }

    @Override
    public String getActionBarTitle()
    {
        return getString(StringResourceIds.feature_button_dropdown_item_game_create);
    }

    @Override
    protected GameCreateFragment createRootFragment()
    {
        return FragmentFactory.getInstance().createGameCreateFragment();    
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The fragment is found by type; every case except the default uses it.
        GameCreateFragment fragment = (GameCreateFragment) getFragmentOfType(GameCreateFragment.class);

        switch (requestCode)
        {
            case 64206:
                fragment.onActivityResultReceived(requestCode, resultCode, data);
                break;
                
            case 1000:
                // The search screen makes the game itself and answers like the contact screens.
                if (data != null && data.getBooleanExtra("GAME_CREATED", false))
                {
                    setResult(RESULT_OK, data);
                    finish();
                }
                else if (data == null)
                {
                    // With no data, the id passed is -1, so a RESULT_OK search with no data shows
                    // the fragment's user-not-found dialog.
                    fragment.onUserSearchResult(resultCode, -1);
                }
                else
                {
                    fragment.onUserSearchResult(resultCode, data.getLongExtra("SEARCHED_USER_ID", -1));
                }
                break;
                
            // Contact picker: the chosen contact's URI goes to the fragment, and a cancelled pick
            // (no data) is ignored.
            case 1010:
                if (data != null)
                {
                    fragment.onContactPicked(data.getData());
                }
                break;
            // The Facebook contacts and contact list screens share this handling: only a
            // GAME_CREATED extra of true ends this activity, and any other answer leaves the menu
            // showing.
            case 1007:
            case 1008:
                if (data != null)
                {
                    if (data.getBooleanExtra("GAME_CREATED", false))
                    {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    
    /**
     * Reached from the fragment's onMergeResult: the game entry screen opens only when AppContext
     * reports that it handled the round, and this activity finishes in either case.
     */
    @Override
    public void setLoadingWithListener(GameCreateFragment fragment, boolean isMfsMerge, GameRound item)
    {
        if(AppContext.getInstance().handleGameRound(this, true, item))
        {
            openGameList(fragment);
        }
        finish();
    }
    
    protected boolean canPickContacts()
    {
        // With false here, setUp always opens the in-app contact list.
        return false;
    }
    
    @Override
    public void setUp(GameCreateFragment fragment)
    {
        if (canPickContacts())
        {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            try
            {
                startActivityForResult(intent, 1010);
                return;
            }
            catch (ActivityNotFoundException exception) {}
        }
        startActivityForResult(new Intent(this, ActivityRegistry.getInstance().getContactListActivity()), 1008);
    }

    /**
     * Called for the Facebook friends row when the network session is already connected.
     */
    @Override
    public void refresh(GameCreateFragment fragment)
    {        
        startActivityForResult(new Intent(this, ActivityRegistry.getInstance().getFacebookContactsActivity()), 1007);
    }

    public void openGameList(GameCreateFragment fragment)
    {
        startActivity(new Intent(this, ActivityRegistry.getInstance().getGameEntryActivity()));
    }
    
    /**
     * Called for the user name row; the result comes back under request code 1000.
     */
    @Override
    public void dismiss(GameCreateFragment fragment)
    {
        startActivityForResult(new Intent(this, ActivityRegistry.getInstance().getUserSearchActivity()), 1000);
    }
    
    @Override
    public void setGameList(GameCreateFragment fragment, ExtendedCallback callback)
    {
        // Starts the network login with AppContext's permissions; the outcome goes to the
        // fragment's FacebookLoginListener.
        Analytics.getNetwork().login(this, callback, AppContext.getLoginPermissions());
    }

    /**
     * Asking for an SMS invite has no effect in this activity.
     */
    @Override
    public void reset(GameCreateFragment fragment)
    {
    }

    /**
     * The MFS invite row: connect first to Facebook when asked, else show the bulk invites.
     */
    @Override
    public void setLoading(GameCreateFragment fragment, boolean loading)
    {
        // true comes from the fragment's startMfsInviteIfAvailable and false from a tap on the MFS
        // invite row.
        if (loading)
        {
            MfsInviteManager.getInstance().startFbConnectCreateGame(this);
        }
        else
        {
            MfsInviteManager.getInstance().showGamesCreateInvite(this);
        }
    }

    @Override
    public void onFacebookConnected(GameCreateFragment fragment)
    {
        // The fragment reloads its own rows; nothing else changes on this screen.
    }
}
