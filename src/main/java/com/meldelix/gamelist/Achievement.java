/*
 * Holds the display data for one achievement row and carries it between Android components as a
 * Parcelable. fromMission copies a mission's rewards, price and progress counts into an
 * Achievement. writeToParcel flattens all nine fields into one string array. The Parcel
 * constructor, reached through CREATOR, reads that array back in the same order and parses the
 * numeric fields.
 */
package com.meldelix.gamelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelix.rwf.datamodel.RWFMission;

public class Achievement implements Parcelable  {
	public int iconId;
	public int iconBackgroundId;
	public String title;
	public long id;
	public int gems;
	public int experience;
	public int price;
	/**
	 * Progress and totalProgress are both null when the mission has no positive total, so no
	 * progress is shown.
	 */
	public String progress;
	public String totalProgress;

	public Achievement(int id, int iconId, int iconBackgroundId, String title, int gems, int tokens, int price, String progress, String totalProgress) {
		this.id = id;
		this.iconId = iconId;
		this.iconBackgroundId = iconBackgroundId;
		this.title = title;
		this.gems = gems;
		// The tokens argument is stored as experience; fromMission passes the mission's reward
		// experience here.
		this.experience = tokens;
		this.price = price;
		this.progress = progress;
		this.totalProgress = totalProgress;
	}
	
	public static Achievement fromMission(RWFMission mission) {
		Achievement achievement = null;
		if(mission != null) {
			int missionCountTotal = mission.getCountTotal();
			
			// A count of 3 with a total of 10 gives progress "3" and totalProgress "10"; a total
			// of 0 leaves both null.
			boolean displayProgress = missionCountTotal > 0 ? true : false;
			
			achievement = new Achievement(
					mission.getId(),
					mission.getIconId(),
                    mission.getIconBackgroundId(),
					mission.getDescription(),
					mission.getRewardGems(),
					mission.getRewardExperience(),
					mission.getPrice(),
					displayProgress ? String.valueOf(mission.getCount()) : null,
					displayProgress ? String.valueOf(mission.getCountTotal()) : null
					);
		}
		return achievement;
	}

	public static final Parcelable.Creator<Achievement> CREATOR = new AchievementCreator();
	
	public Achievement(Parcel input) {
		// Must hold exactly nine slots, the count writeToParcel writes, and the indices below must
		// follow the same field order.
		String[] values = new String[9];
		
		input.readStringArray(values);
		
		this.id = Long.parseLong( values[0] );
		this.iconId = Integer.parseInt( values[1] );
        this.iconBackgroundId = Integer.parseInt( values[2] );
		this.title = values[3];
		this.gems = Integer.parseInt( values[4] );
		this.experience = Integer.parseInt( values[5] );
		this.price = Integer.parseInt( values[6] );
		this.progress = values[7];
		this.totalProgress = values[8];
		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// This order fixes the parcel format that the Parcel constructor reads back; title,
		// progress and totalProgress go in as they are, so progress can be null.
		String[] values = { String.valueOf( this.id ),
				String.valueOf( this.iconId ),
                String.valueOf( this.iconBackgroundId ),
				this.title,
				String.valueOf( this.gems ),
				String.valueOf( this.experience ),
				String.valueOf( this.price ),
				this.progress,
				this.totalProgress };
		
		dest.writeStringArray(values);
		
	}
	
	@Override
	public int describeContents() { return 0; }
    @Override
	public String toString() {
		
		return 	"AchievementId=" + String.valueOf( this.id ) + " | " +
				"AchievementIconResId=" + String.valueOf( this.iconId ) + " | " +
                "AchievementIconBackgroundResId=" + String.valueOf( this.iconBackgroundId ) + " | " +
				"Title=" + this.title + " | " +
				"GemsAmount=" + String.valueOf(  this.gems ) + " | " +
				"ExperienceAmount=" + String.valueOf( this.experience ) + " | " +
				"SkipAmount=" + String.valueOf( this.price ) + " | " +
				"Progress=" + String.valueOf( this.progress ) + " | " +
				"TotalProgress=" + String.valueOf( this.totalProgress ) + " | ";
		
	}
}
