/*
 * Shows a completed achievement in a dialog with no title bar. newInstance puts the Achievement
 * into the fragment's arguments as a Parcelable, and onCreateView reads it back from there to fill
 * the icon, title and reward texts. The dismiss listener is a plain field, not saved in any
 * bundle, so it must be set again after the fragment is recreated. onDismiss calls it after the
 * superclass has handled the dismissal.
 */
package com.meldelix.rwf.ui.achievements;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldelix.gamelist.Achievement;
import com.meldelix.gamelist.CompleteDialogDismissListener;
import com.meldelix.rwf.googleplay.R;
import com.meldelix.wfframework.ui.dialog.WFDialogFragment;

/**
 * Shown after a run that completed an achievement: its icon, title and the gems and XP it gives.
 */
public class RWFAchievementCompleteDialogFragment extends WFDialogFragment
{
    /**
     * The one key under which newInstance stores the achievement and onCreateView reads it.
     */
    private static final String ARG_ACHIEVEMENT = "achievement";

    /**
     * Told once the dialog is gone, however it was closed.
     */
    public interface OnDismissListener
    {
        void onDismiss();
    }

    /**
     * Null until setOnDismissListener is called; onDismiss checks for that.
     */
    private OnDismissListener dismissListener;

    public static RWFAchievementCompleteDialogFragment newInstance(Achievement achievement)
    {
        RWFAchievementCompleteDialogFragment fragment = new RWFAchievementCompleteDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ACHIEVEMENT, achievement);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnDismissListener(OnDismissListener listener)
    {
        dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, so it is done here rather than in
        // onCreateView; getTheme() keeps the current theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.achievement_complete_dialog_fragment, container, false);

        // Without arguments or an achievement in them the layout's own texts stay, and only the OK
        // button below is wired.
        Achievement achievement = getArguments() != null ? (Achievement) getArguments().getParcelable(ARG_ACHIEVEMENT) : null;
        if (achievement != null) {
            ImageView icon = (ImageView) view.findViewById(R.id.achievement_complete_dialog_icon);
            // Unlike the list cells there is no else here: the view is freshly inflated, so the
            // layout's own background is kept when no icon background is given.
            if (achievement.iconBackgroundId != 0) {
                icon.setBackgroundResource(achievement.iconBackgroundId);
            }
            icon.setImageResource(achievement.iconId);
            ((TextView) view.findViewById(R.id.achievement_complete_dialog_description)).setText(achievement.title);
            ((TextView) view.findViewById(R.id.achievement_complete_dialog_reward_gems)).setText(getString(R.string.word_complete_dialog_reward_gems, String.valueOf(achievement.gems)));
            ((TextView) view.findViewById(R.id.achievement_complete_dialog_reward_xp)).setText(getString(R.string.word_complete_dialog_reward_xp, String.valueOf(achievement.experience)));
        }
        // The OK button's listener is handed this fragment, through which it closes the dialog.
        view.findViewById(R.id.achievement_complete_dialog_ok_button).setOnClickListener(new CompleteDialogDismissListener(this));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // The listener may never have been set, or may be gone after recreation, so a null check
        // guards the call.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
