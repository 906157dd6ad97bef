/*
 * Menu popup tied to its MenuHost owner: the owner's menuItem becomes the click callback, and
 * dismissing closes the owner's menu and clears its menuPopup field.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.view.View;

class GameCreateMenuPopup extends MenuPopup {

    final MenuHost owner;

    public GameCreateMenuPopup(final MenuHost owner, final Context context, final MenuItemBase menuItem, final View anchorView, final boolean dismissAfterClick) {
        super(context, menuItem, anchorView, dismissAfterClick);

        this.owner = owner;
        setCallback(owner.menuItem);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        owner.menu.close();
        owner.menuPopup = null;
    }
}
