/*
 * Holds the views of one active-achievement row and fills them from an Achievement. bind reuses
 * the given row only when its tag is a holder of this type; otherwise it inflates
 * achievement_active_cell and stores a new holder as the tag, so the id lookups run once per
 * inflated row. Every view is then set on each call, so a recycled row keeps nothing from the
 * achievement it showed before.
 */
package com.meldelix.rwf.ui.achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.gamelist.Achievement;
import com.meldelix.rwf.googleplay.R;

/**
 * The row of the achievement being run for: its icon, title, rewards, progress and the skip
 * button with its price.
 */
public class RWFAchievementActiveCell
{
    final ImageView icon;
    final TextView title;
    final TextView gems;
    final TextView experience;
    final TextView progress;
    final TextView skipButton;

    RWFAchievementActiveCell(View view)
    {
        icon = (ImageView) view.findViewById(R.id.achievement_cell_icon);
        title = (TextView) view.findViewById(R.id.achievement_cell_title);
        gems = (TextView) view.findViewById(R.id.achievement_cell_gems);
        experience = (TextView) view.findViewById(R.id.achievement_cell_experience);
        progress = (TextView) view.findViewById(R.id.achievement_cell_progress);
        skipButton = (TextView) view.findViewById(R.id.achievement_cell_skip_button);
    }

    /**
     * Fills the row, reusing convertView when it is such a row. The skip button calls the
     * listener.
     */
    public static View bind(View convertView, ViewGroup parent, Achievement achievement, View.OnClickListener skipListener)
    {
        View view = convertView;
        // A row recycled from another cell type carries a different tag, so the instanceof check
        // sends it to inflation rather than to a failing cast below.
        if (view == null || !(view.getTag() instanceof RWFAchievementActiveCell)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_active_cell, parent, false);
            view.setTag(new RWFAchievementActiveCell(view));
        }
        RWFAchievementActiveCell cell = (RWFAchievementActiveCell) view.getTag();

        // Resource 0 clears the background, so a recycled row that had an icon background does not
        // keep it for an achievement without one.
        if (achievement.iconBackgroundId != 0) {
            cell.icon.setBackgroundResource(achievement.iconBackgroundId);
        } else {
            cell.icon.setBackgroundResource(0);
        }
        cell.icon.setImageResource(achievement.iconId);
        cell.title.setText(achievement.title);
        // The numbers go through String.valueOf because setText with an int would look it up as a
        // string resource id.
        cell.gems.setText(String.valueOf(achievement.gems));
        cell.experience.setText(String.valueOf(achievement.experience));
        // Progress shows only for an achievement with a counted target, e.g. "3/10".
        if (achievement.progress != null && achievement.totalProgress != null) {
            cell.progress.setText(achievement.progress + "/" + achievement.totalProgress);
            cell.progress.setVisibility(View.VISIBLE);
        } else {
            // GONE also gives up the view's space, so the row closes up when there is no target to
            // count.
            cell.progress.setVisibility(View.GONE);
        }
        // The price is the format argument of the skip label's string, so a price of 50 is written
        // into that text.
        cell.skipButton.setText(parent.getContext().getString(R.string.AchievementSkipButton, achievement.price));
        // The listener is set again on each bind, so a recycled row calls the one given for its
        // current achievement.
        cell.skipButton.setOnClickListener(skipListener);
        return view;
    }
}
