/*
 * Holds two int constants with consecutive values, 2131623936 and 2131623937.
 */
package com.meldelix.gamelist;

public final class ArrayIds 
{
	public static final int notification_option_titles = 2131623936;
    public static final int notification_option_values = 2131623937;
}
