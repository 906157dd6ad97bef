/*
 * Shows a generic loading dialog for the contact fragment under the Loading id. NameCallback
 * dismisses that id once a name lookup ends with either a result or an error, so the two run as a
 * pair.
 */
package com.meldelix.gamelist;

import android.content.Context;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;
import com.meldelix.wfframework.ui.facebook.FacebookContactListFragment;

public class LoadingDialogRunnable implements Runnable
{
    final FacebookContactListFragment fragment;

    public LoadingDialogRunnable ( FacebookContactListFragment aFragment )
    {
        this.fragment = aFragment;
    }

    @Override
    public void run ()
    {
        Context context = this.fragment.getSafeContext();
        String msg = this.fragment.getStringResource( StringResourceIds.general_loading );
        WFNewAlertDialogFragment dlg = WFNewAlertDialogFragment.newInstance( context, DialogType.Loading.ordinal(), msg );
        this.fragment.showDialog( dlg );
    }
}
