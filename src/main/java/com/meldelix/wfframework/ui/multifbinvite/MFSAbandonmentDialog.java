/*
 * Shows the abandonment prompt with a fixed title and message, and gives each of its three buttons
 * a listener that receives this activity. The static getter reads a screen name from the launching
 * intent and returns an empty string when the extra is absent, so it never returns null.
 */
package com.meldelix.wfframework.ui.multifbinvite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.meldelix.gamelist.AbandonmentCloseClickListener;
import com.meldelix.gamelist.AbandonmentNoClickListener;
import com.meldelix.gamelist.AbandonmentYesClickListener;
import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.StringResourceIds;
import com.meldelix.rwf.ResourceIds;

/**
 * Shown when a round of bulk invites was cancelled: yes starts the round again from the same
 * screen ("mfsabandonmentztrackscreenextra"), no and close leave.
 */
public class MFSAbandonmentDialog extends Activity {

    public static String getTrackScreen(MFSAbandonmentDialog dialog) {
        // MFSBlankActivity's key has the same text as MFSInviteDialog.EXTRA_ABANDONMENT_SCREEN, so
        // one intent extra is readable through all three classes.
        final String screen = dialog.getIntent().getStringExtra(MFSBlankActivity.EXTRA_TRACK_SCREEN);
        return screen != null ? screen : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.facebook_mfs_abandonment_dialog);
        ((TextView)findViewById(ResourceIds.text_title)).setText(StringResourceIds.txt_mfs_abandon_dialog_recruit);
        ((TextView)findViewById(ResourceIds.text_message)).setText(StringResourceIds.txt_mfs_abandon_dialog_earn_more);
        // Yes, no and close each get their own listener class. Each is given this activity,
        // through which getTrackScreen can be read.
        findViewById(ResourceIds.button_yes).setOnClickListener(new AbandonmentYesClickListener(this));
        findViewById(ResourceIds.button_no).setOnClickListener(new AbandonmentNoClickListener(this));
        findViewById(ResourceIds.close_button).setOnClickListener(new AbandonmentCloseClickListener(this));
    }
}
