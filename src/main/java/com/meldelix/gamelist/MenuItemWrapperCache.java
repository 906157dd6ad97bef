/*
 * Caches wrappers for native menu items and submenus, creating each one through MenuWrappers on
 * first request and returning that same wrapper for the native object until it is removed. Both
 * maps start as null and are created only when first needed. Entries can be dropped all at once,
 * or, for menu items only, by group id or item id.
 */
package com.meldelix.gamelist;

import android.support.v4.internal.view.SupportMenuItem;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.HashMap;
import java.util.Iterator;

abstract class MenuItemWrapperCache<T> extends WrappedValue<T> {
  private HashMap<MenuItem, SupportMenuItem> menuItemCache;
  private HashMap<SubMenu, SubMenu> subMenuCache;

  MenuItemWrapperCache(T object) {
    super(object);
  }

  /**
   * A null input returns null and touches no map; a repeated input returns the wrapper stored on
   * its first call.
   */
  final SupportMenuItem wrapMenuItem(MenuItem nativeObject) {
    SupportMenuItem wrapped;
    if (nativeObject != null) {
      if (this.menuItemCache == null) {
        this.menuItemCache = new HashMap<>();
      }
      wrapped = this.menuItemCache.get(nativeObject);
      if (wrapped == null) {
        wrapped = MenuWrappers.createMenuItemWrapper(nativeObject);
        this.menuItemCache.put(nativeObject, wrapped);
      }
    } else {
      wrapped = null;
    }
    return wrapped;
  }

  final SubMenu wrapSubMenu(SubMenu nativeObject) {
    SubMenu wrapped;
    if (nativeObject != null) {
      if (this.subMenuCache == null) {
        this.subMenuCache = new HashMap<>();
      }
      wrapped = this.subMenuCache.get(nativeObject);
      if (wrapped == null) {
        wrapped = MenuWrappers.createSubMenuWrapper(nativeObject);
        this.subMenuCache.put(nativeObject, wrapped);
      }
    } else {
      wrapped = null;
    }
    return wrapped;
  }

  final void clearCache() {
    if (this.menuItemCache != null) {
      this.menuItemCache.clear();
    }

    if (this.subMenuCache != null) {
      this.subMenuCache.clear();
    }
  }

  final void removeByGroupId(int groupId) {
    if (this.menuItemCache != null) {
      Iterator<MenuItem> keys = this.menuItemCache.keySet().iterator();

      while (keys.hasNext()) {
        // Removing through the key iterator drops matching entries during iteration without a
        // ConcurrentModificationException, so every item in the group is removed.
        if (groupId == keys.next().getGroupId()) {
          keys.remove();
        }
      }
    }
  }

  final void removeByItemId(int itemId) {
    if (this.menuItemCache != null) {
      Iterator<MenuItem> keys = this.menuItemCache.keySet().iterator();

      while (keys.hasNext()) {
        if (itemId == keys.next().getItemId()) {
          keys.remove();
          // The loop stops at the first match, so at most one entry is removed even if several
          // keys share the id.
          break;
        }
      }
    }
  }
}
