/*
 * Caches one list row's child views; the adapter stores it as a view tag so a recycled row skips
 * repeated findViewById lookups.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldelix.wfframework.ui.widget.FacebookImageView;

public class ViewHolder
{
	protected ViewHolder()
	{}
	
	public View tileView;
	FacebookImageView facebookTile;
	TextView letterView;
	TextView valueView;
	TextView titleView;
	TextView descriptionView;
	CheckBox checkBox;
}
