/*
 * Builds the centered section header rows of the achievement list, reusing the recycled row when
 * it already is a SectionHeader and creating a new one otherwise.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewGroup;

import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.general.SectionHeader;

import java.util.List;

public class AchievementHeaders {
	
	public static SectionHeader createHeader(View rootView, ViewGroup parent) {
		// This short form always gives the active-achievement title, since a zero total and a null
		// list never reach the completed branch.
		return createHeader(rootView, parent, 0, null);
	}

	public static SectionHeader createHeader(View rootView, ViewGroup parent, int totalCompleted, List<Achievement> completedAchievements) {
		
		SectionHeader sectionHeader = null;
		if (rootView != null && rootView instanceof SectionHeader) {
			sectionHeader = (SectionHeader) rootView;
		}
		else {
			sectionHeader = new SectionHeader(parent.getContext());
		}
		
		String headerString = parent.getContext().getString(R.string.AchievementActiveHeader);
		// With 3 completed entries and totalCompleted 10, the title is the completed-header string
		// formatted with 3 and 10; parent must be non-null because its context supplies the
		// strings.
		if(completedAchievements != null && totalCompleted > 0) {
			final int completed = completedAchievements.size();
			final int total = totalCompleted;
			headerString = parent.getContext().getString(R.string.AchievementCompletedHeader, completed, total);
		}
		
		sectionHeader.setType(Alignment.Center);
		sectionHeader.setTitle(headerString);
		
		return sectionHeader;
	}
	
}
