/*
 * Shows the signed-in player's profile: name, all-time score, distance and stars with the global
 * rank, XP and level progress, avatar, the letters of the current spell-word mission, and the
 * current mission or achievement state. onCreateView looks up each view once and stores it in a
 * field, and updateProfile fills those fields from the user, friend and mission managers reached
 * through ServiceLocator. The fragment joins the event bus in onResume, where it also refreshes,
 * and leaves it in onPause. Word-mission change events redraw only the tiles, while mission change
 * events queue a ProfileRefreshRunnable on the UI thread. The fields hold views from the last
 * inflation, so updates must follow onCreateView.
 */
package com.meldelix.rwf.ui.profile;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DisplayOptions;
import com.meldelix.gamelist.DisplayOptionsBuilder;
import com.meldelix.gamelist.EventBus;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.ImageLoader;
import com.meldelix.gamelist.AvatarResourceResolver;
import com.meldelix.gamelist.ProfileAccountSettingsClickListener;
import com.meldelix.gamelist.ProfileAchievementsClickListener;
import com.meldelix.gamelist.ProfileAvatarClickListener;
import com.meldelix.gamelist.ProfileFragmentListener;
import com.meldelix.gamelist.ProfileHelpClickListener;
import com.meldelix.gamelist.ProfileLeaderboardClickListener;
import com.meldelix.gamelist.ProfileOptionsClickListener;
import com.meldelix.gamelist.ProfileRefreshRunnable;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.SpellWordMission;
import com.meldelix.gamelist.ThreadManager;
import com.meldelix.gamelist.Metric;
import com.meldelix.gamelist.Period;
import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.rwf.events.RWFMissionChangeEvent;
import com.meldelix.rwf.events.RWFWordMissionChangeEvent;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFLeaderboardEntry;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.widget.Button;
import com.meldelix.wfframework.ui.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

public class RWFProfileFragment extends BaseFragment {

	/**
	 * View references below are set only in onCreateView and read by the update methods, so they
	 * point at the views of the most recently inflated layout.
	 */
	private TextView highestScoreText;
	private TextView starsText;
	private TextView distanceText;
	private TextView nicknameText;
	private ImageView avatarImage;
	private TextView totalXpText;
	private TextView achievementTitleText;
	private TextView achievementGemsText;
	private TextView achievementExperienceText;
	private TextView globalRankText;
	private Button leaderboardButton;
    private Button achievementsButton;

    private ProgressBar levelProgressBar;
    private TextView currentLevelText;
    private TextView xpNextLevelText;
	private ViewGroup wordTilesContainer;

	/**
	 * Narrows the host type so callers get a ProfileFragmentListener; a host of any other type
	 * makes the cast throw ClassCastException.
	 */
	@Override
	public ProfileFragmentListener getHost() {
		return (ProfileFragmentListener) super.getHost();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment framework adds the returned view
		// to the container itself.
		View rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        avatarImage = (ImageView) rootView.findViewById(R.id.profile_avatar_image);
        nicknameText = (TextView) rootView.findViewById(R.id.profile_nickname_content);
        highestScoreText = (TextView) rootView.findViewById(R.id.profile_highest_score_content);
        distanceText = (TextView) rootView.findViewById(R.id.profile_distance_content);
        starsText = (TextView) rootView.findViewById(R.id.profile_stars_content);
        totalXpText = (TextView) rootView.findViewById(R.id.profile_xp_total);
        achievementTitleText = (TextView) rootView.findViewById(R.id.profile_achievement_title);
        achievementGemsText =  (TextView) rootView.findViewById(R.id.profile_achievement_gems_text);
        achievementExperienceText = (TextView) rootView.findViewById(R.id.profile_achievement_experience_text);
        globalRankText = (TextView) rootView.findViewById(R.id.profile_global_rank);
        leaderboardButton = (Button) rootView.findViewById(R.id.profile_leaderboard_button);
        achievementsButton = (Button) rootView.findViewById(R.id.profile_achievements_button);
        levelProgressBar = (ProgressBar) rootView.findViewById(R.id.game_list_bar_level_progress);
        currentLevelText = (TextView) rootView.findViewById(R.id.game_list_bar_current_level);
        xpNextLevelText = (TextView) rootView.findViewById(R.id.game_list_bar_xp_next_level);
        wordTilesContainer = (ViewGroup) rootView.findViewById(R.id.profile_current_word_content);

        // The avatar button needs no field, since nothing else in this class uses it after its
        // listener is set.
        Button avatarBtn = (Button) rootView.findViewById(R.id.profile_avatar_button);
        avatarBtn.setOnClickListener(new ProfileAvatarClickListener(this));

        achievementsButton.setOnClickListener(new ProfileAchievementsClickListener(this));
        leaderboardButton.setOnClickListener(new ProfileLeaderboardClickListener(this));

        // Settings, help and account buttons are wired by ID without a cast, as setOnClickListener
        // from View is all they need.
        rootView.findViewById(R.id.profile_button_settings).setOnClickListener(new ProfileOptionsClickListener(this));
        rootView.findViewById(R.id.profile_button_help).setOnClickListener(new ProfileHelpClickListener(this));
        rootView.findViewById(R.id.profile_button_account).setOnClickListener(new ProfileAccountSettingsClickListener(this));

        return rootView;
	}

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only while the fragment is resumed, so the onEventMainThread handlers
        // below are off the bus while it is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override public void onResume() {
        super.onResume();
        // Registering before the direct update means later change events trigger redraws, while
        // updateProfile covers anything that changed during the pause.
        EventBus.getDefault().register(this);
        updateProfile();
    }

    /**
     * Static entry point that redraws only the mission and achievement section of the given
     * fragment; updateMissionSection itself skips the visibility changes when the fragment has no
     * view.
     */
    public static void refreshAchievementsSection(RWFProfileFragment profile) {
        profile.updateMissionSection();
    }

    public void updateProfile() {
        // With no current user nothing is updated, and the views keep whatever they showed before.
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        if(user != null){
            nicknameText.setText(user.getName());

            // All-time entries for this user, one per metric. A missing entry counts as 0 below,
            // and the global rank comes from the score entry alone.
            WFLeaderboardEntry scoreEntry = ServiceLocator.getFriendManager().getEntry(Period.AllTime, Metric.Score, user.getUserId());
            WFLeaderboardEntry distEntry = ServiceLocator.getFriendManager().getEntry(Period.AllTime, Metric.Distance, user.getUserId());
            WFLeaderboardEntry starEntry = ServiceLocator.getFriendManager().getEntry(Period.AllTime, Metric.Stars, user.getUserId());

            // Default-locale formatter, so 12345 is shown with grouping, such as 12,345 in an
            // English locale.
            NumberFormat formatter = NumberFormat.getInstance();
            int score = scoreEntry == null ? 0 : scoreEntry.getScore();
            int distance = distEntry == null ? 0 : distEntry.getScore();
            int stars = starEntry == null ? 0 : starEntry.getScore();
            int rank = scoreEntry == null ? 0 : scoreEntry.getGlobalRank();

            highestScoreText.setText(formatter.format(score));
            distanceText.setText(formatter.format(distance));
            starsText.setText(formatter.format(stars));

            // Only a negative rank shows the unranked message; a missing score entry gives rank 0,
            // which is shown as the number 0.
            if (rank > -1) {
                globalRankText.setText(formatter.format(rank));
            } else {
                globalRankText.setText(getStringResource(R.string.ProfileLeaderbaordsCellCurrentlyUnrankedMessage));
            }

            totalXpText.setText(formatter.format(user.getXp()));

            // Thresholds are total-XP values stored as strings and indexed by level, so entry n is
            // the XP at which level n starts; each is parsed with Integer.valueOf.
            List<String> lvlThresholds = RunningConfig.getLevelXPThresholds();
            int totalXpNextLvl = 0;
            int xpNext = 0;

            final int xp = (int)user.getXp();

            int lvlTotal = 0;
            // A level past the end of the table leaves lvlTotal at 0.
            if(user.getLevel() < lvlThresholds.size()){
                lvlTotal = Integer.valueOf(lvlThresholds.get((int)user.getLevel()));
            }


            // The next threshold and the remaining XP are computed only when a next level exists.
            // With thresholds "0","100","250" at level 2, 3 is not less than 3, so xpNext stays 0
            // and the message below shows 0.
            if(user.getLevel()+1 < lvlThresholds.size()){
                int nextLvl = (int)user.getLevel()+1;
                totalXpNextLvl = Integer.valueOf(lvlThresholds.get(nextLvl));
                xpNext = totalXpNextLvl - xp;
            }
            // Fraction of the way through the current level. Thresholds "0","100","250" at level 1
            // with 175 XP: (175-100)/(250-100) = 0.5, so the bar shows 50 and 75 XP remain.
            // With no next level in the table the bar is shown full.
            float levelRatio = user.getLevel()+1 < lvlThresholds.size() ? (xp - lvlTotal)/(float)(totalXpNextLvl - lvlTotal) : 1f;
            // The ratio becomes a whole number by truncation, so 0.499 shows as 49.
            levelProgressBar.setProgress((int)(levelRatio*100));
            currentLevelText.setText(Long.toString(user.getLevel()));
            xpNextLevelText.setText(getResources().getString(R.string.ProfileRequiredXpForNextLevelMessage, xpNext));

            // The "avatar" value is resolved to a drawable resource ID; without that key the image
            // is cleared.
            if(user.getExtendedData() != null && user.getExtendedData().containsKey("avatar")){
                
                String color = user.getExtendedData().get("avatar");
                int drawable = AvatarResourceResolver.getAvatarDrawableId(getSafeContext(), color);

                // Caching is memory-only, since the image comes from app resources and nothing
                // needs writing to disk.
                DisplayOptions options = new DisplayOptionsBuilder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .build();

                // Any earlier display task for this view is cancelled before the new one starts,
                // so only the latest request targets the view.
                ImageLoader.getInstance().cancelDisplayTask(avatarImage);
                ImageLoader.getInstance().displayImage("drawable://"+drawable, avatarImage, options);
            } else {
                avatarImage.setImageBitmap(null);
            }

            // A full refresh redraws both sections here; the event handlers below redraw them
            // separately.
            updateWordMissionTiles();
            updateMissionSection();
        }
	}

    /**
     * Word mission changes rebuild only the letter tiles, not the rest of the profile.
     */
    public void onEventMainThread(RWFWordMissionChangeEvent event) {
        updateWordMissionTiles();
    }

    /**
     * Mission changes are not handled inline: a ProfileRefreshRunnable built from this fragment is
     * posted through ThreadManager.runOnUiThread.
     */
    public void onEventMainThread(RWFMissionChangeEvent event) {
        ThreadManager.runOnUiThread(new ProfileRefreshRunnable(this));
    }

    /**
     * Rebuilds one tile per letter of the spell-word mission. Old tiles are removed first so
     * repeated calls never stack them, and with no mission the row is left empty.
     */
    private void updateWordMissionTiles() {
        SpellWordMission mission = ServiceLocator.getMissionManager().getSpellWord();

        wordTilesContainer.removeAllViews();
        if (mission != null) {
            String word = mission.getWord();
            // Equal weights on zero-width params split the row evenly, so a 4-letter word gives
            // each tile weight 0.25; an empty word adds no tiles because the loop does not run.
            float weight = 1f / word.length();
            for (int i = 0; i < word.length(); ++i) {
                String letter = word.substring(i, i + 1);
                boolean found = mission.isLetterFound(i);
                TextView letterTile = new WordMissionTile(getSafeContext());
                letterTile.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
                // Found letters are black on an orange tile, and letters not yet found are grey on
                // a grey tile.
                letterTile.setTextColor(getResources().getColor(found ? R.color.black : R.color.grey));
                letterTile.setGravity(Gravity.CENTER);
                // Text size follows the screen size bucket: 48dp on extra-large, 36dp on large and
                // 24dp on every other size, each two thirds of the tile width cap WordMissionTile
                // uses for that bucket.
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
                    letterTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
                }else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
                    letterTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                } else {
                    letterTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                }
                letterTile.setTypeface(null, Typeface.BOLD);
                letterTile.setIncludeFontPadding(false);
                letterTile.setBackgroundResource(found ? R.drawable.tile_orange : R.drawable.tile_grey);
                wordTilesContainer.addView(letterTile);

                letterTile.setText(letter);
            }
        }
    }

    /**
     * Fills the mission texts when a current mission exists, then sets the section's visibility;
     * that second part needs the root view and is skipped while getView() returns null.
     */
    private void updateMissionSection() {
        RWFMission mission = ServiceLocator.getMissionManager().getCurrentMission();
        boolean hasMission = mission != null;
        if (hasMission) {
            achievementTitleText.setText(mission.getDescription());
            achievementGemsText.setText(String.valueOf(mission.getRewardGems()));
            achievementExperienceText.setText(String.valueOf(mission.getRewardExperience()));
        }

        View root = getView();
        if (root != null) {
            List<?> completedAchievements = ServiceLocator.getMissionManager().getAchievements();
            // A current mission shows the header, the content and the subcontent.
            if (hasMission) {
                root.findViewById(R.id.profile_achievements_header).setVisibility(View.VISIBLE);
                root.findViewById(R.id.profile_achievements_content).setVisibility(View.VISIBLE);
                root.findViewById(R.id.profile_achievements_subcontent).setVisibility(View.VISIBLE);
            } else if (completedAchievements != null && completedAchievements.size() > 0) {
                root.findViewById(R.id.profile_achievements_subcontent).setVisibility(View.GONE);
                ((TextView) root.findViewById(R.id.profile_achievement_title)).setText(getStringResource(R.string.profile_achievement_completed_title));
            } else {
                // No mission and no completed achievements hide the header and the content.
                root.findViewById(R.id.profile_achievements_header).setVisibility(View.GONE);
                root.findViewById(R.id.profile_achievements_content).setVisibility(View.GONE);
            }
        }
    }
}
