/*
 * Callback contract for a rename starting and finishing, each call receiving the rename fragment.
 */
package com.meldelix.gamelist;

import com.meldelix.wfframework.ui.facebook.GWFRenameFragment;

public interface RenameListener extends BaseCallback
{
    void onRenameStarted ( GWFRenameFragment aFragment );

    void onRenameFinished ( GWFRenameFragment aFragment );
}
