/*
 * Image button styled as the action overflow button that opens its host's overflow menu when
 * clicked. It is made clickable, focusable, enabled and visible at construction, and through
 * ItemFlags it reports itself as neither selectable nor menu-clickable.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;

class OverflowMenuButton extends ImageButton implements ItemFlags
{

    final MenuHost menuHost;

    public OverflowMenuButton ( MenuHost aMenuHost, Context aContext )
    {
        super( aContext, null, AttrIds.actionOverflowButtonStyle );
        this.menuHost = aMenuHost;
        this.setClickable( true );
        this.setFocusable( true );
        this.setVisibility( View.VISIBLE );
        this.setEnabled( true );
    }


    @Override
    public boolean performClick ()
    {
        // The menu opens only when no click listener handled the click; true is returned either
        // way, so the click always counts as consumed.
        boolean ret = super.performClick();
        if ( !ret )
        {
            this.playSoundEffect( SoundEffectConstants.CLICK );
            this.menuHost.showOverflowMenu();
        }
        return true;
    }

    @Override
    public boolean isSelectable ()
    {
        return false;
    }

    @Override
    public boolean isMenuClickable ()
    {
        return false;
    }
}
