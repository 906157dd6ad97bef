/*
 * Immutable description of one settings row: a fixed id that tells entries apart, plus string and
 * drawable resource ids for its title, description and icon.
 */
package com.meldelix.rwf;

public class SettingsListItem
{
	public SettingsListItem(SettingsListAdapter outer, int id, int titleId, int descId, int iconId)
	{
		this.outer = outer;
		this.id = id;
		this.titleId = titleId;
		this.descriptionId = descId;
		this.iconId = iconId;
	}
	final SettingsListAdapter outer;
	
	private final int id;
	private final int descriptionId;
	private final int titleId;
	private final int iconId;
	
	public int getId()
	{
		return id;
	}

	public int getTitleId()
	{
		return titleId;
	}

	public int getDescriptionId()
	{
		return descriptionId;
	}

	public int getIconId()
	{
		return iconId;
	}
}
