/*
 * Runs a public method, looked up by name on a host object, whenever a menu item is clicked. The
 * method is found once by reflection in the constructor and must take exactly one MenuItem.
 */
package com.meldelix.gamelist;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

class MenuItemClickHandler implements MenuItem.OnMenuItemClickListener {
	
	private static final Class<?>[] MENU_ITEM_PARAMS = new Class[] { MenuItem.class };

	private Object host;
	private Method handler;
	
	public MenuItemClickHandler(Object host, String handlerName) {
		this.host = host;
		Class<?> c = host.getClass(); 
		try {
			// getMethod finds only public methods, inherited ones included. A missing or
			// non-public method becomes an InflateException whose cause is the lookup failure.
			handler = c.getMethod(handlerName, MENU_ITEM_PARAMS);
		}
		catch( Exception e ) {
			InflateException ie = new InflateException( 
					"Couldn't resolve menu item onClick handler " + handlerName 
					+ " in class " + c.getName() );
			ie.initCause( e );
			throw ie;
		}
	}

	@Override
	public boolean onMenuItemClick( MenuItem menuItem ) {
		try {
			// A handler that returns primitive boolean decides whether the click is consumed.
			// Every other return type, including Boolean, counts as consumed.
			if ( handler.getReturnType() == Boolean.TYPE ) {
				return (Boolean)handler.invoke( host, menuItem );
			}
			else {
				handler.invoke( host, menuItem );
				return true;
			}
		}
		catch( Exception e ) {
			// Every reflection failure, including an exception thrown by the handler itself, is
			// rethrown unchecked.
			throw new RuntimeException( e );
		}
	}
}
