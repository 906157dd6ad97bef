/*
 * Holds the views of one completed-achievement row and fills them from a list of achievements.
 * bind reuses the given row only when its tag is a holder of this type, otherwise inflates
 * achievement_completed_cell and tags it with a new holder. The list position is turned into an
 * index into the completed list by counting from the header.
 */
package com.meldelix.rwf.ui.achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.gamelist.Achievement;
import com.meldelix.rwf.googleplay.R;

import java.util.List;

/**
 * A row of a completed achievement: its icon, title and the rewards it gave.
 */
public class RWFAchievementCompletedCell
{
    final ImageView icon;
    final TextView title;
    final TextView gems;
    final TextView experience;

    RWFAchievementCompletedCell(View view)
    {
        icon = (ImageView) view.findViewById(R.id.achievement_cell_icon);
        title = (TextView) view.findViewById(R.id.achievement_cell_title);
        gems = (TextView) view.findViewById(R.id.achievement_cell_gems);
        experience = (TextView) view.findViewById(R.id.achievement_cell_experience);
    }

    /**
     * Fills the row at this list position. The completed section's header stands at headerPosition,
     * so the first completed achievement is the row after it.
     */
    public static View bind(int position, View convertView, ViewGroup parent, int headerPosition, List<Achievement> completed)
    {
        View view = convertView;
        if (view == null || !(view.getTag() instanceof RWFAchievementCompletedCell)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_completed_cell, parent, false);
            view.setTag(new RWFAchievementCompletedCell(view));
        }
        RWFAchievementCompletedCell cell = (RWFAchievementCompletedCell) view.getTag();

        // The first row after the header is index 0: with headerPosition 2, position 3 gives 3 − 2
        // − 1 = 0 and position 5 gives 2. Position must lie after the header and within the list's
        // size, or get throws.
        Achievement achievement = completed.get(position - headerPosition - 1);
        if (achievement.iconBackgroundId != 0) {
            cell.icon.setBackgroundResource(achievement.iconBackgroundId);
        } else {
            // Resource 0 clears a background left from the row's earlier achievement.
            cell.icon.setBackgroundResource(0);
        }
        cell.icon.setImageResource(achievement.iconId);
        cell.title.setText(achievement.title);
        cell.gems.setText(String.valueOf(achievement.gems));
        cell.experience.setText(String.valueOf(achievement.experience));
        return view;
    }
}
