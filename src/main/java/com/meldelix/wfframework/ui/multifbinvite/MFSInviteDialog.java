/*
 * Sets up the invite prompt, wires the invite and close buttons to listeners that receive this
 * activity, and records a view event as soon as it is created. Two intent extras carry screen
 * names: one is sent with the view event and the other is read through getAbandonmentTrackScreen.
 * Either getter falls back to an empty string when its extra is absent.
 */
package com.meldelix.wfframework.ui.multifbinvite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.InviteDialogBackListener;
import com.meldelix.gamelist.InviteDialogSendListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

/**
 * Asks the player to invite Facebook friends. Invite starts a round of bulk invites, back or the
 * close button leave. The "ztrackscreenextra" names where it was shown, the
 * "mfsabandonmentztrackscreenextra" where an abandoned round is tracked.
 */
public class MFSInviteDialog extends Activity {

    public static final String EXTRA_TRACK_SCREEN = "ztrackscreenextra";
    /**
     * Same text as MFSBlankActivity.EXTRA_TRACK_SCREEN, so a value put under either constant is
     * read by the other.
     */
    public static final String EXTRA_ABANDONMENT_SCREEN = "mfsabandonmentztrackscreenextra";

    public static String getTrackScreen(MFSInviteDialog dialog) {
        final String screen = dialog.getIntent().getStringExtra(EXTRA_TRACK_SCREEN);
        return screen != null ? screen : "";
    }

    public static String getAbandonmentTrackScreen(MFSInviteDialog dialog) {
        final String screen = dialog.getIntent().getStringExtra(EXTRA_ABANDONMENT_SCREEN);
        return screen != null ? screen : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.facebook_mfs_invite_dialog);
        ((TextView)findViewById(ResourceIds.text_title)).setText(StringResourceIds.txt_facebook_mfs_title);
        ((TextView)findViewById(ResourceIds.text_message)).setText(StringResourceIds.txt_facebook_mfs_sub_title);
        findViewById(ResourceIds.button_invite).setOnClickListener(new InviteDialogSendListener(this));
        findViewById(ResourceIds.close_button).setOnClickListener(new InviteDialogBackListener(this));
        // Sent on every onCreate, so recreating the activity, for example after a rotation, logs a
        // second view. A missing screen extra is sent as an empty string.
        Analytics.getTracker().trackEvent("flows", "fb_requests", "bulk_invites", getTrackScreen(this), "view", "", null);
    }
}
