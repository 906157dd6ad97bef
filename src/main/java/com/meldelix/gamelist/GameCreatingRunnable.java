/*
 * Shows the game-creating message as a dialog under the GameCreate id, the same id that
 * GameCreateCallback2 and StartGameCallback dismiss, so it must be posted before those callbacks
 * fire if they are to clear it.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class GameCreatingRunnable implements Runnable
{
    final FacebookContactListFragment fragment;

    public GameCreatingRunnable ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void run ()
    {
        String message = this.fragment.getStringResource( StringResourceIds.game_creating );
        WFNewAlertDialogFragment dlg = WFNewAlertDialogFragment.newInstance( this.fragment.getSafeContext(), DialogType.GameCreate.ordinal(), message );
        this.fragment.showDialog( dlg );
    }
}
