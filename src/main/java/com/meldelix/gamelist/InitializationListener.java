package com.meldelix.gamelist;

/**
 * Callback invoked after a bean has been initialized.
 */
public interface InitializationListener {
	/**
	 * Receives the Bean descriptor, not the created object. The object is reached through
	 * getInstance.
	 */
	public abstract void afterInitialization(Bean bean);
}
