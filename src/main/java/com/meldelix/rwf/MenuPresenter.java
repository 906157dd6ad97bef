/*
 * Shows a menu's items as a list inside an inflated expanded menu view and routes clicks back to
 * the menu. initForMenu must run before createMenuView, since it sets the inflater and the menu
 * that inflation and click handling use. The adapter is created lazily by createMenuView or
 * getAdapter. It is refreshed when the menu is re-initialised or updateMenuView is called.
 * Sub-menus open in a dialog, and opening a sub-menu or closing the menu is reported to the
 * callback when one is set.
 */
package com.meldelix.rwf;

import android.content.Context;
import android.os.IBinder;
import android.support.v7.internal.view.menu.ExpandedMenuView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class MenuPresenter
		implements AdapterView.OnItemClickListener, MenuPresenterContract
{
	private MenuCallbackListener callback;
	MenuItemListAdapter adapter;

	ExpandedMenuView menuView;
	int itemCount;

	Context context;
	int themeId;
	int layoutId;

	MenuItemBase menu;
	LayoutInflater inflater;

	public MenuPresenter(int layoutId, int themeId)
	{
		this.layoutId = layoutId;
		this.themeId = themeId;
	}

	@Override
	public void initForMenu(Context context, MenuItemBase menu)
	{
		// A non-zero theme wraps the given context so inflated views take that theme, and a fresh
		// inflater is made each time.
		if (themeId != 0)
		{
			this.context = new ContextThemeWrapper(context, themeId);
			inflater = LayoutInflater.from(this.context);
		}
		else if (context != null)
		{
			this.context = context;
			// With no theme, an inflater made on an earlier call is kept.
			if (inflater == null)
				inflater = LayoutInflater.from(this.context);
		}

		this.menu = menu;

		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public MenuViewBase createMenuView(ViewGroup root)
	{
		if (adapter == null)
		{
			adapter = new MenuItemListAdapter(this);
		}

		// An empty adapter yields null instead of a view; otherwise the view is inflated once and
		// reused on later calls.
		if (!adapter.isEmpty())
		{
			if (menuView == null)
			{
				menuView = (ExpandedMenuView)inflater.inflate(AppCompatLayoutIds.abc_expanded_menu_layout, root, false);
				menuView.setAdapter(adapter);
				menuView.setOnItemClickListener(this);
			}

			return menuView;
		}
		else
		{
			return null;
		}
	}

	@Override
	public boolean flagActionItems()
	{
		return false;
	}

	@Override
	public boolean expandItemActionView(MenuItemBase menu, MenuItemData item)
	{
		return false;
	}

	@Override
	public boolean collapseItemActionView(MenuItemBase menu, MenuItemData item)
	{
		return false;
	}

	public ListAdapter getAdapter()
	{
		if (adapter == null)
			adapter = new MenuItemListAdapter(this);

		return adapter;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		// The clicked list position maps straight to the adapter's menu item at that index.
		menu.performItemAction(adapter.getMenuItem(i), 0);
	}

	@Override
	public void updateMenuView(boolean onlyIfParent)
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	public void setCallback(MenuCallbackListener callback)
	{
		this.callback = callback;
	}

	@Override
	public boolean onSubMenuSelected(MenuItemView subMenu)
	{
		// A sub-menu with no visible items is not opened and the call reports false.
		if (!subMenu.hasVisibleItems()) return false;

		new SubMenuDialog(subMenu).show((IBinder)null);

		if (callback != null)
			callback.onOpenSubMenu(subMenu);

		return true;
	}

	@Override
	public void onCloseMenu(MenuItemBase menu, boolean allMenusAreClosing)
	{
		if (callback != null)
			callback.onCloseMenu(menu, allMenusAreClosing);
	}
}
