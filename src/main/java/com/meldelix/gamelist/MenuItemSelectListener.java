/*
 * Records on its owner which menu item was chosen, and closes the item's parent menu when the menu
 * mode changes.
 */
package com.meldelix.gamelist;

class MenuItemSelectListener implements MenuCallbackListener {
    final MenuHost owner;

    MenuItemSelectListener(MenuHost owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemSelected(MenuItemBase item) {
        if (item != null) {
            // A null selection leaves the stored id unchanged; any non-null item must be a
            // MenuItemView for this cast to succeed.
            owner.selectedMenuItemId = ((MenuItemView) item).getItem().getItemId();
        }

        return false;
    }

    @Override
    public void onMenuModeChanged(MenuItemBase item, boolean allClosed) {
        if (item instanceof MenuItemView) {
            ((MenuItemView) item).getParentMenu().close(false);
        }
    }
}
