package com.meldelix.rwf.ui.achievements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldelix.gamelist.Achievement;
import com.meldelix.gamelist.AchievementListAdapter;
import com.meldelix.gamelist.AchievementSelectListener;
import com.meldelix.gamelist.AlertDialogBuilder;
import com.meldelix.gamelist.BaseCallback;
import com.meldelix.gamelist.BaseFragment;
import com.meldelix.gamelist.DialogMessage;
import com.meldelix.gamelist.MissionManager;
import com.meldelix.gamelist.ResultCallback;
import com.meldelix.gamelist.ServiceLocator;
import com.meldelix.gamelist.SkipAchievementCallback;
import com.meldelix.gamelist.SkipMissionCompleteListener;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

/**
 * Lists the achievement being run for and the completed ones. Tapping the active one offers to
 * skip it for its price in gems (SkipAchievementCallback handles the answer).
 */
public class RWFAchievementFragment extends BaseFragment
    implements AchievementSelectListener
{
    /**
     * The callback of a skip (a bought-out turn-in) started from this screen.
     */
    public static ResultCallback getMissionListener(RWFAchievementFragment fragment)
    {
        return new SkipMissionCompleteListener(fragment);
    }

    public static void reloadAchievements(RWFAchievementFragment fragment)
    {
        fragment.loadAchievements();
    }

    /**
     * The host that keeps the screen's data around the list (its gem counter), or null while
     * detached.
     */
    public static BaseCallback getDataManager(RWFAchievementFragment fragment)
    {
        return fragment.getHost();
    }

    private AchievementListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.achievement_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.achievement_listview);
        adapter = new AchievementListAdapter(this);
        list.setAdapter(adapter);
        loadAchievements();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadAchievements();
    }

    /**
     * Takes the active and completed achievements from the mission manager into the list.
     */
    void loadAchievements()
    {
        if (adapter == null) {
            return;
        }
        MissionManager missions = ServiceLocator.getMissionManager();
        adapter.setActiveAchievement(Achievement.fromMission(missions.getActiveMission()));
        adapter.setCompletedAchievements(missions.getAchievements());
        adapter.setTotalCompleted(missions.getAchievementMissions().size());
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks whether to skip the active achievement for its price.
     */
    @Override
    public void onSelect(Achievement achievement)
    {
        AlertDialogBuilder builder = new AlertDialogBuilder(getSafeContext(), DialogMessage.StoreFragment_PurchaseRequested.dialogOrdinal());
        builder.setTitle(R.string.AchievementSkipConfirmationTitle);
        builder.setMessage(getFormattedString(R.string.AchievementSkipConfirmationMessage, achievement.title, String.valueOf(achievement.price)));
        builder.setNegativeButton(R.string.general_cancel);
        builder.setPositiveButton(R.string.general_ok);
        WFNewAlertDialogFragment dialog = builder.build();
        dialog.setListener(new SkipAchievementCallback(this, achievement));
        showDialog(dialog);
    }
}
