/*
 * Reads the invited count and the total reward from the intent, shows them after the details text,
 * and wires three buttons to listeners that receive this activity. buttonClicked is set from
 * outside through the static setter. It decides whether onDestroy logs a close: a dialog that
 * finishes without the flag being set is tracked as closed.
 */
package com.meldelix.wfframework.ui.multifbinvite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.RewardDialogCloseListener;
import com.meldelix.gamelist.RewardDialogInviteListener;
import com.meldelix.gamelist.RewardDialogPlayListener;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

/**
 * Tells the player the reward earned for inviting friends ("invited" friends, "total-reward"
 * coins). Okay opens the store, Invite More starts another round.
 */
public class MFSRewardDialog extends Activity {

    private boolean buttonClicked;

    /**
     * Every button event goes under the same category, flow and screen names; only the button name
     * varies.
     */
    public static void trackButtonClick(String button) {
        Analytics.getTracker().trackEvent("flows", "fb_requests", "bulk_invites", "reward_dialog", button, "", null);
    }

    /**
     * Returns its argument, so a caller can set the flag and use the value in one expression.
     */
    public static boolean setButtonClicked(MFSRewardDialog dialog, boolean clicked) {
        dialog.buttonClicked = clicked;
        return clicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.mfs_reward_dialog);
        // Missing extras default to zero, and the message then ends in " (0, +0)".
        final int invited = getIntent().getIntExtra("invited", 0);
        final long reward = getIntent().getLongExtra("total-reward", 0L);
        ((TextView)findViewById(ResourceIds.text_title)).setText(StringResourceIds.txt_mfs_reward_dialog_title);
        ((TextView)findViewById(ResourceIds.text_message)).setText(getString(StringResourceIds.txt_mfs_reward_dialog_details) + " (" + invited + ", +" + reward + ")");
        findViewById(ResourceIds.ok_button).setOnClickListener(new RewardDialogPlayListener(this));
        findViewById(ResourceIds.invite_more_button).setOnClickListener(new RewardDialogInviteListener(this));
        findViewById(ResourceIds.close_button).setOnClickListener(new RewardDialogCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        // Leaving without a button press is counted as a close.
        if (!buttonClicked && isFinishing()) {
            trackButtonClick("close");
        }
        super.onDestroy();
    }
}
