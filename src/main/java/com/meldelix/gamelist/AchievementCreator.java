/*
 * Parcelable creator for Achievement: createFromParcel rebuilds one through the Parcel constructor
 * and newArray returns a typed Achievement array, so the untyped interface methods yield
 * Achievement objects.
 */
package com.meldelix.gamelist;

import android.os.Parcel;
import android.os.Parcelable;

final class AchievementCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel in) {
		return createAchievement(in);
	}

	@Override
	public Object[] newArray(int size) {
		return newAchievementArray(size);
	}
	
	public Achievement createAchievement(Parcel in) {
		return new Achievement(in);
	}

	public Achievement[] newAchievementArray(int size) {
		return new Achievement[size];
	}
	
}
