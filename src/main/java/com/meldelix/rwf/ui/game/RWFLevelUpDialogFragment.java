/*
 * Shows a dialog with the level the current user reaches and the coin reward for that level.
 * onCreate works out levelOffset from the user's level and XP, an optional "rewardXp" argument and
 * the configured XP thresholds; onCreateView and onDismiss both read it through getDisplayedLevel,
 * and getCoinsForLevel looks the level up in the configured reward list. onDestroyView records
 * whether a configuration change is closing the dialog, so that onDismiss can skip its analytics
 * event and listener call. show adds the dialog under a tag built from its dialog id, and does
 * nothing if a fragment with that tag is already present.
 */
package com.meldelix.rwf.ui.game;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.RunningConfig;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.LevelUpDismissListener;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.datamodel.WFUser;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;
import com.meldelix.wfframework.ui.widget.Button;
import com.meldelix.wfframework.ui.widget.TextView;

import java.util.List;
import java.util.Map;

public class RWFLevelUpDialogFragment extends WFDialogFragment {

    protected static final String TAG = RWFLevelUpDialogFragment.class.getSimpleName();

    /**
     * Told once the dialog is gone, however it was closed.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    private TextView levelMessageView;
    private TextView gemsMessageView;
    private OnDismissListener dismissListener;
    private int levelOffset;
    private boolean closedForConfigurationChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());

        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        List<String> xpThresholds = RunningConfig.getLevelXPThresholds();

        // Without a current user, both level and XP count from 0.
        int level = (user != null)? (int)user.getLevel() : 0;
        int currentXP = (user != null)? (int) user.getXp() : 0;

        // The reward XP is 0 when no arguments bundle was set.
        int toBeEarnedXp = (getArguments() != null)?
                getArguments().getInt("rewardXp") : 0;

        // The do-while runs at least once, so levelOffset is always at least 1. It keeps going
        // while index level+levelOffset+1 is inside the list and the current plus earned XP
        // reaches that threshold. Example: level 3 and XP 900 + 200 = 1100. Offset 1 checks index
        // 5; if that is "1000", offset becomes 2 and index 6 is checked; if that is "1500", the
        // loop stops with offset 2, so level 5 is shown.
        levelOffset = 0;
        do {
            levelOffset++;
        } while ((levelOffset + level + 1 < xpThresholds.size()) && (currentXP + toBeEarnedXp >= Integer.valueOf(xpThresholds.get(levelOffset + level + 1))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A background of color 0 is fully transparent, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View view = inflater.inflate(R.layout.level_up_dialog_fragment, container);

        // The same displayed level drives the level message and the coin amount.
        int level = getDisplayedLevel();

        levelMessageView = (TextView)view.findViewById(R.id.level_up_dialog_level_message);
        levelMessageView.setText(getString(R.string.level_up_dialog_level_amount, level));

        gemsMessageView = (TextView)view.findViewById(R.id.level_up_dialog_gems_amount_message);
        gemsMessageView.setText(getString(R.string.level_up_dialog_gems_amount, getCoinsForLevel(level)));

        Button dismissButton = (Button)view.findViewById(R.id.level_up_dialog_ok_button);
        dismissButton.setOnClickListener(new LevelUpDismissListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        // onDismiss arrives only after the fragment is detached, so a configuration change is
        // noted here.
        closedForConfigurationChange = getActivity() != null && getActivity().isChangingConfigurations();
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // When the dialog is closing for a configuration change, neither the tracking event nor
        // the listener fires.
        if (closedForConfigurationChange) {
            return;
        }

        if (ServiceLocator.getInstance().getCurrentSession() != null) {
            // The round is reported counting from 1, so a current round index of 0 is sent as
            // "round_1".
            Analytics.getTracker().trackEvent(
                    "round_stats",
                    "round_rollup",
                    "earned",
                    "round_" + Integer.toString(ServiceLocator.getInstance().getCurrentSession().getCurrentRoundIndex()+1),
                    "coins",
                    "level_up",
                    Integer.toString(getCoinsForLevel(getDisplayedLevel())),
                    Long.toString(ServiceLocator.getInstance().getCurrentGameId()),
                    false);
        }

        if (dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(OnDismissListener dl){
        this.dismissListener = dl;
    }

    private int getDisplayedLevel() {
        WFUser user = ServiceLocator.getUserManager().getCurrentUser();
        // Returns -1 without a user, which getCoinsForLevel turns into 0 coins.
        return (user == null) ? -1 : (int)user.getLevel() + levelOffset;
    }

    private int getCoinsForLevel(int level) {
        if (level < 0) {
            return 0;
        }
        List xpLevelRewards = RunningConfig.getLevelUpRewards();
        if (xpLevelRewards == null) {
            return 0;
        }
        // A level past the end of the list uses the last entry. Example: with 5 rewards, level 7
        // reads index 4.
        Map reward = (Map) xpLevelRewards.get((level >= xpLevelRewards.size() ? xpLevelRewards.size()-1 : level));
        if (reward == null) {
            return 0;
        }

        Object coinsAmount = reward.get("coins");

        // A coin amount that is not a Double gives 0.
        return (coinsAmount instanceof Double) ? ((Double)coinsAmount).intValue() : 0;
    }

    /**
     * Helper function to show the dialog with the given dialogId
     */
    public void show(FragmentManager manager) {

        // Returns early when there is no manager or a dialog with the same tag is already added,
        // so one dialog id is never shown twice.
        if (manager == null ||
                manager.findFragmentByTag("levelupdialog" +getDialogId()) != null) {
            return;
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, "levelupdialog" +getDialogId());
        // Committing with state loss allowed lets the add go through even after state is saved,
        // and executing pending transactions right away makes the tag visible to the next show
        // call.
        ft.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }
}
