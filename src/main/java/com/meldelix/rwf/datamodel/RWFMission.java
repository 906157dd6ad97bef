/*
 * Mission record for this game: it adds icon and icon-background names, a difficulty and gem and
 * experience rewards to the base Mission. The constructor passes the shared fields to Mission and
 * keeps the rest. The two rewards are not constructor arguments: they stay 0 until their setters
 * are called. Icon names turn into Android drawable ids only on request, through AppContext's
 * resources and package name. toString adds these fields after the base class text.
 */
package com.meldelix.rwf.datamodel;

import com.google.repack.json.JsonArray;
import com.meldelix.gamelist.AppContext;
import com.meldelix.gamelist.Mission;

public class RWFMission extends Mission {

	private long mRewardExperience;
	private long mRewardGems;
	private final String mIcon;
	private final String mIconBackground;
	private final int mDifficulty;


	public RWFMission(int id, String name, String title, String description, int reward, int price, String coinProduct, String icon, String icon_background, int difficulty, JsonArray taskArray, JsonArray statusArray, String missionJson) {
		super(id, name, title, description, reward, price, coinProduct, taskArray, statusArray, missionJson);		

		mIcon 				= icon;
		// Rewrites every "Tier" in the name as "_tier", so "bgTier2" is stored as "bg_tier2". The
		// match is case-sensitive, and a null background stays null.
		mIconBackground 	= icon_background != null ? icon_background.replaceAll("Tier", "_tier") : null;
		mDifficulty			= difficulty;
	}

	public String getIcon() {
		return mIcon;
	}			

	/**
	 * Looks the name up each time it is called. Android's getIdentifier returns 0 when no drawable
	 * has that name.
	 */
	public int getIconId() {
		return AppContext.getInstance().getResources().getIdentifier(mIcon, "drawable", AppContext.getInstance().getPackageName());
	}	

	public String getIconBackground() {
		return mIconBackground;
	}
	public int getIconBackgroundId() {					
		return AppContext.getInstance().getResources().getIdentifier(mIconBackground, "drawable", AppContext.getInstance().getPackageName());
	}	

	public int getDifficulty(){
		return mDifficulty;
	}	

	public void setRewardGems(long rewardGems) {
		mRewardGems = rewardGems;
	}
	
	/**
	 * The long is cast to int, so a value outside the int range is truncated rather than clamped.
	 */
	public int getRewardGems(){		
		return (int) mRewardGems;
	}	

	public void setRewardExperience(long rewardExperience) {
		mRewardExperience = rewardExperience;
	}
	
	public int getRewardExperience() {
		return (int)mRewardExperience;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());

		sb.append("Icon: ").append(String.valueOf(mIcon)).append(' ');
		sb.append("IconBackground: ").append(String.valueOf(mIconBackground)).append(' ');
		sb.append("Difficulty: ").append(String.valueOf(mDifficulty)).append(' ');
		sb.append("RewardGems: ").append(String.valueOf(mRewardGems)).append(' ');
		sb.append("RewardExperience: ").append(String.valueOf(mRewardExperience)).append(' ');

		return sb.toString();
	}
}
