/*
 * Handles the result of a game-creation request for the contact fragment. On success it shows a
 * progress dialog under the GameCreate id and asks the game manager to load the new game,
 * reporting to the fragment's inviteListener. On error it removes that same dialog and shows an
 * error, with specific text for UserNotFound.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.datamodel.WFGame;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class GameCreateCallback2 implements ResultCallback
{
    final FacebookContactListFragment fragment;

    public GameCreateCallback2 ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void onComplete ( Object aObject )
    {
        // Casts the result, so the service must deliver a WFGame here.
        this.onGameCreated( (WFGame) aObject );
    }

    public void onGameCreated ( WFGame aGame )
    {
        String message = this.fragment.getStringResource( StringResourceIds.game_creating );
        WFNewAlertDialogFragment dlg = WFNewAlertDialogFragment.newInstance( this.fragment.getSafeContext(), DialogType.GameCreate.ordinal(), message );
        this.fragment.showDialog( dlg );
        ServiceLocator.getGameManager().loadGame( aGame.getGameId(), this.fragment.inviteListener );
    }

    @Override
    public void onError ( ServiceErrorCode aError, String aMessage )
    {
        // Dismissed by id before the error is shown, so a progress dialog from onGameCreated or
        // GameCreatingRunnable does not stay up.
        this.fragment.dismissDialogIfPresent( DialogType.GameCreate.ordinal() );
        if ( aError == ServiceErrorCode.UserNotFound )
        {
            String title = this.fragment.getStringResource( StringResourceIds.error_message_game_create_user_not_found_title );
            String msg = this.fragment.getStringResource( StringResourceIds.error_message_game_create_user_not_found_message );
            FacebookContactListFragment.showError( this.fragment, title, msg );
        }
        else
        {
            String title = this.fragment.getStringResource( StringResourceIds.error_message_general_title );
            // Any other error shows the service's message under a general title, passed through
            // unchanged.
            FacebookContactListFragment.showError( this.fragment, title, aMessage );
        }
    }
}
