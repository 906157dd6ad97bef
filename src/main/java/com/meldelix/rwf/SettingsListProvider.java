/*
 * Tells SettingsListAdapter which of its six settings entries to build.
 */
package com.meldelix.rwf;

public interface SettingsListProvider
{
	public boolean hasStore();

	public boolean hasOptions();

	public boolean hasUserAccount();

	public boolean hasHelp();

	public boolean hasNews();
	
	public boolean hasLegal();
}
