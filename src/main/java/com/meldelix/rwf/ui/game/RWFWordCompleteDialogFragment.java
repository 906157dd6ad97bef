/*
 * Shows the result of a finished spell-word mission: one orange tile per letter of the current
 * mission's word, the gem and XP reward, and the word of the mission at index 1. Each value is
 * read live from the mission manager when the view is built. However the dialog closes, onDismiss
 * advances the mission, logs the reward in two analytics events and then calls the registered
 * OnDismissListener. None of that runs when the dialog is torn down for a configuration change,
 * which onDestroyView records in closedForConfigurationChange before onDismiss fires.
 */
package com.meldelix.rwf.ui.game;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldelix.gamelist.WordCompleteDismissListener;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.SpellWordMission;
import com.meldelix.rwf.datamodel.RWFMission;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.rwf.ui.profile.WordMissionTile;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;
import com.meldelix.wfframework.ui.widget.Button;
import com.meldelix.wfframework.ui.widget.TextView;

public class RWFWordCompleteDialogFragment extends WFDialogFragment
{
    protected static final String TAG = RWFWordCompleteDialogFragment.class.getSimpleName();

    /**
     * Told once the dialog is gone, however it was closed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Optional single listener; onDismiss checks it for null, so the dialog works when none is
     * set.
     */
    private OnDismissListener dismissListener;

    private ViewGroup wordContainer;
    private TextView rewardGemsView;
    private TextView rewardXpView;
    private TextView nextWordView;
    /**
     * Written in onDestroyView and read in onDismiss; true means the dismissal must not advance
     * the mission or log rewards.
     */
    private boolean closedForConfigurationChange;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style has to be in place before its dialog is
        // created; STYLE_NO_TITLE drops the window's title area.
        setStyle(STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A transparent window background leaves the inflated layout as the only visible
        // background.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.word_complete_dialog_fragment, container);

        // Add word tiles
        wordContainer = (ViewGroup) v.findViewById(R.id.word_complete_dialog_word_completed_container);
        // The container must be looked up first, since addWordTiles reads the wordContainer field.
        addWordTiles();

        // Add reward
        rewardGemsView = (TextView) v.findViewById(R.id.word_complete_dialog_reward_gems);
        // With no current mission getRewardGems returns "", so the string is formatted with an
        // empty value instead of failing.
        rewardGemsView.setText(getString(R.string.word_complete_dialog_reward_gems, getRewardGems()));
        rewardXpView = (TextView) v.findViewById(R.id.word_complete_dialog_reward_xp);
        rewardXpView.setText(getString(R.string.word_complete_dialog_reward_xp, getRewardXp()));

        // Add next word
        nextWordView = (TextView) v.findViewById(R.id.word_complete_dialog_next_word);
        // getNextWord gives "" when there is no mission at index 1.
        nextWordView.setText(getString(R.string.word_complete_dialog_next_word, getNextWord()));

        // Add listener to ok button
        Button okButton = (Button) v.findViewById(R.id.word_complete_dialog_ok_button);
        okButton.setOnClickListener(new WordCompleteDismissListener(this));

        return v;
    }

    @Override
    public void onDestroyView()
    {
        // onDismiss arrives only after the fragment is detached, so a configuration change is
        // noted here.
        closedForConfigurationChange = getActivity() != null && getActivity().isChangingConfigurations();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);

        // A rebuilt dialog will be dismissed again later, so skipping here keeps the mission from
        // advancing twice for one completed word.
        if (closedForConfigurationChange)
        {
            return;
        }

        // Read before advanceMission because both getters read whichever mission is current, so
        // the logged values belong to the mission just completed.
        String rewardGems = getRewardGems();
        String rewardXp = getRewardXp();

        // Advance the mission
        ServiceLocator.getMissionManager().advanceMission();

        // Track earned coins and xp
        String gameId = Long.toString(ServiceLocator.getInstance().getCurrentGameId());
        String roundNumber = "";
        if (ServiceLocator.getInstance().getCurrentSession().getCurrentRound() != null)
        {
            // The label is one-based: a getRoundId() of 0 gives "round_1". With no current
            // round the label is just "round_".
            int round = ServiceLocator.getInstance().getCurrentSession().getCurrentRound().getRoundId() + 1;
            roundNumber = Integer.toString(round);
        }
        roundNumber = "round_" + roundNumber;

        // The gem reward is reported under the "coins" label; both events share the round label
        // and the game id.
        Analytics.getTracker().trackEvent("round_stats", "round_rollup", "earned", roundNumber, "coins", "word", rewardGems, gameId, false);
        Analytics.getTracker().trackEvent("round_stats", "round_rollup", "earned", roundNumber, "xp", "word", rewardXp, gameId, false);

        // The listener is called last, after the mission has advanced and analytics are sent.
        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * Replaces any earlier listener, so only the last one set is called.
     */
    public void setDismissListener(OnDismissListener listener)
    {
        dismissListener = listener;
    }

    /**
     * Clears the container first, so a second call never duplicates tiles. No current word leaves
     * the container empty, and an empty word gives zero loop passes.
     */
    private void addWordTiles()
    {
        wordContainer.removeAllViews();
        String word = getWord();
        if (word != null)
        {
            final int wordCount = word.length();
            // Each tile takes an equal share of the row; a five-letter word gives each tile a
            // weight of 0.2.
            final float percentSize = 1.0f / wordCount;
            for (int i = 0; i < wordCount; ++i)
            {
                WordMissionTile tile = createWordTile(word.charAt(i), percentSize);
                wordContainer.addView(tile);
            }
        }
    }

    /**
     * The tile gets zero width and a layout weight, so the parent LinearLayout splits the row's
     * width between tiles. Text size follows the screen size bucket: 48dip on xlarge, 36dip on
     * large, 24dip otherwise.
     */
    private WordMissionTile createWordTile(char letter, float tileSize)
    {
        WordMissionTile wordTile = new WordMissionTile(getActivity());

        // Position the tile
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, tileSize);
        wordTile.setLayoutParams(params);
        wordTile.setTextColor(getResources().getColor(R.color.black));
        wordTile.setGravity(Gravity.CENTER);
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK keeps only the size bits before
        // comparing them.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            wordTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            wordTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        }
        else
        {
            wordTile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }
        wordTile.setTypeface(null, Typeface.BOLD);
        // Don't pad the font, so the letter isn't shrunk to fit the tile.
        wordTile.setIncludeFontPadding(false);
        wordTile.setBackgroundResource(R.drawable.tile_orange);

        wordTile.setText(String.valueOf(letter));

        return wordTile;
    }

    /**
     * Returns the word of the current mission's first task, or null when there is no current
     * mission or that task is null. The first task must be a SpellWordMission, or the cast throws
     * a ClassCastException.
     */
    private String getWord()
    {
        String word = null;
        RWFMission currentMission = ServiceLocator.getMissionManager().getCurrentMission();
        if (currentMission != null)
        {
            SpellWordMission mission = (SpellWordMission) currentMission.getTasks().get(0);
            if (mission != null)
            {
                word = mission.getWord();
            }
        }
        return word;
    }

    /**
     * Gives the current mission's gem reward as text for string formatting, or "" with no current
     * mission.
     */
    private String getRewardGems()
    {
        String rewardGems = "";
        RWFMission currentMission = ServiceLocator.getMissionManager().getCurrentMission();
        if (currentMission != null)
        {
            rewardGems = String.valueOf(currentMission.getRewardGems());
        }
        return rewardGems;
    }

    /**
     * Same as getRewardGems, but for the experience reward.
     */
    private String getRewardXp()
    {
        String rewardXp = "";
        RWFMission currentMission = ServiceLocator.getMissionManager().getCurrentMission();
        if (currentMission != null)
        {
            rewardXp = String.valueOf(currentMission.getRewardExperience());
        }
        return rewardXp;
    }

    /**
     * Treats the mission at index 1 as the next one and returns its first task's word, or "" when
     * it is missing. The same SpellWordMission cast rule applies as in getWord.
     */
    private String getNextWord()
    {
        String word = "";
        RWFMission mission = ServiceLocator.getMissionManager().getMissionAt(1);
        if (mission != null)
        {
            SpellWordMission spellWordMission = (SpellWordMission) mission.getTasks().get(0);
            if (spellWordMission != null)
            {
                word = spellWordMission.getWord();
            }
        }
        return word;
    }
}
