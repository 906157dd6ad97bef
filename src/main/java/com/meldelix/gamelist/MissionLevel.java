package com.meldelix.gamelist;

/**
 * The Class MissionLevel represents a mission level.
 */
public class MissionLevel
{
	/** Mission level. */
	private int level;
	
	/** Mission level name. */
	private String name;
	
	/** Mission level description. */
	private String description;
	
	/** Icon the mission should display. */
	private String icon;
	
	/** Current number of stars the user has. */
	private int stars;
	
	/** The maximum number of stars for the level. */
	private int maxStars;
	
	private int bonus;
	
	/**
	 * Delegates to copy() and never calls super.clone; the class does not implement Cloneable.
	 */
	@Override
	public Object clone()
	{
		return copy();
	}
	
	/**
	 * Instantiates a new mission level.
	 * 
	 * @param name
	 *            name of mission level
	 * @param description
	 *            description of level
	 * @param icon
	 *            icon to represent
	 * @param level
	 *            level
	 * @param stars
	 *            stars
	 * @param maxStars
	 *            maximum stars
	 * @param bonus
	 *            bonus
	 */
	public MissionLevel(String name, String description, String icon, int level,
						int stars, int maxStars, int bonus)
	{
		this.name = name;
		this.description = description;
		this.icon = icon;
		this.level = level;
		this.stars = stars;
		this.maxStars = maxStars;
		this.bonus = bonus;
	}
	
	/**
	 * Get the mission level .
	 * 
	 * @return level of the mission
	 */
	public int getLevel()
	{
		return level;
	}
	
	/**
	 * Create a copy of this object.
	 * 
	 * @return deep copy of this object
	 */
	public MissionLevel copy()
	{
		// new String(null) throws NullPointerException, so name, description and icon must be
		// non-null to copy. The Integer wrappers unbox back to the same int values.
		return new MissionLevel(new String(name), new String(description),
								new String(icon), new Integer(level),
								new Integer(stars), new Integer(maxStars), new Integer(bonus));
	}
	
	@Override
	public String toString()
	{
		// icon and bonus are left out of this text.
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append("Lvl=").append(level).append(",");
		buf.append("Name=").append(name).append(",");
		buf.append("Desc=").append(description).append(",");
		buf.append("Stars=").append(stars).append('/').append(maxStars);
		buf.append("}");
		return buf.toString();
	}
}
