/*
 * Handles the result of a rename request made from the rename fragment, casting a successful
 * result to WFUser. Both outcomes first remove the updating dialog. Success then calls
 * notifyRenameDone, while an error shows a short toast with the service message or, when that
 * message is null, a generic error string.
 */
package com.meldelix.gamelist;

import android.widget.Toast;

import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;

public class RenameCallback implements ResultCallback
{
    final GWFRenameFragment fragment;

    public RenameCallback ( GWFRenameFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void onComplete ( Object aObject )
    {
        this.onRenamed( (WFUser) aObject );
    }

    @Override
    public void onError ( ServiceErrorCode aError, String aMessage )
    {
        this.fragment.dismissDialogIfPresent( DialogMessage.GWFWRenameFragment_Updating.ordinal() );
        String msg = aMessage;
        if ( msg == null )
        {
            msg = this.fragment.getStringResource( StringResourceIds.error_message_remote_service_command_unknown_error );
        }
        Toast.makeText( this.fragment.getSafeContext(), msg, Toast.LENGTH_SHORT ).show();
    }

    public void onRenamed ( WFUser aUser )
    {
        this.fragment.dismissDialogIfPresent( DialogMessage.GWFWRenameFragment_Updating.ordinal() );
        this.fragment.notifyRenameDone();
    }
}
