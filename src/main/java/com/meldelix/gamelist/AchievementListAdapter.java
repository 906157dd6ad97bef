/*
 * Feeds the achievement list view. getCount, getItem and getView share one row layout built from
 * the state the setters replace: active header, active cell, completed header, then completed
 * cells. The first two rows exist only with an active achievement, and the completed part only
 * with a non-empty list.
 */
package com.meldelix.gamelist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldelix.rwf.ui.achievements.RWFAchievementActiveCell;
import com.meldelix.rwf.ui.achievements.RWFAchievementCompletedCell;

import java.util.ArrayList;
import java.util.List;

public class AchievementListAdapter extends BaseAdapter {
	
	private int totalCompleted = 0;
	Achievement activeAchievement = null;
	private List<Achievement> completedAchievements = new ArrayList<Achievement>();
	
	AchievementSelectListener selectListener = null;
	
	public AchievementListAdapter(AchievementSelectListener listener) {
		selectListener = listener;
	}
	
	/**
	 * The listener reads selectListener and activeAchievement at click time, so later
	 * setActiveAchievement calls need no new listener.
	 */
	private View.OnClickListener clickListener = new AchievementAdapterClickListener(this);

    public void setTotalCompleted(int totalCompleted){
        this.totalCompleted = totalCompleted;
    }

    public void  setActiveAchievement(Achievement activeAchievement){
        this.activeAchievement = activeAchievement;
    }

    public void setCompletedAchievements(List<Achievement> completedAchievements){
        this.completedAchievements = completedAchievements;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is selectable in the list itself; the active cell handles clicks through
        // clickListener instead.
        return false;
    }

    @Override
	public int getCount() {
		
		if(activeAchievement != null) {
			if(null == completedAchievements || completedAchievements.isEmpty()){
				return 2;
			}
			else {
				return 3 + completedAchievements.size();
			}
		}
		else {
			if(null == completedAchievements || completedAchievements.isEmpty()){
				return 0;
			}
			else {
				return 1 + completedAchievements.size();
			}	
		}
	}


	@Override
	public Object getItem(int position) {
	
		// listIndex is the position of the first completed cell: 1 without an active achievement,
		// 3 with one. Header positions below it return null, so with an active achievement and two
		// completed ones (5 rows) position 4 maps to completedAchievements.get(1).
		int listIndex = 1;
		if(activeAchievement != null) {
			if (position == 1) {
				return activeAchievement;
			}
			else {
				listIndex += 2;
			}
		}

		if(null == completedAchievements || completedAchievements.isEmpty()){
			return null;
		}
		else if (position < listIndex) {
			return null;
		}
		else {
			return completedAchievements.get(position - listIndex);
		}
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView; // will hold returned view object	
		int listIndex = 0;
		
		// for the first 2 rows (header/active)
		if(activeAchievement != null) {
			// Here listIndex is the position of the completed header, one less than in getItem;
			// later positions go to the completed cell binder together with this offset.
			listIndex = 2;
			
			if (position == 0){
				return AchievementHeaders.createHeader(convertView, parent);
			}
			else if (position == 1) {
				return RWFAchievementActiveCell.bind(convertView, parent, activeAchievement, clickListener);
			}
		}

		if(completedAchievements != null && !completedAchievements.isEmpty()) {
			if(position == listIndex) {
				rootView = AchievementHeaders.createHeader(convertView, parent, totalCompleted, completedAchievements);	
			} else {
				rootView = RWFAchievementCompletedCell.bind(position, convertView, parent, listIndex, completedAchievements);
			}
		}
	
		return rootView;
	}
	
}
