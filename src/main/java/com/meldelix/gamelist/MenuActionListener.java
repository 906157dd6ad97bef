/*
 * Callbacks for a menu item changing and for one being clicked.
 */
package com.meldelix.gamelist;

import android.view.MenuItem;

public interface MenuActionListener {
	void onMenuChanged(MenuItemBase menuItem);
	boolean onMenuItemClicked(MenuItemBase menuItem, MenuItem item);
}
