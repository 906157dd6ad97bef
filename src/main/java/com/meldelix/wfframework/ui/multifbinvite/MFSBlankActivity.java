package com.meldelix.wfframework.ui.multifbinvite;

import android.app.Activity;
import android.os.Bundle;

import com.meldelix.gamelist.Layout;
import com.meldelix.gamelist.MfsInviteManager;

/**
 * An empty screen under one round of Facebook bulk invites: it opens the request dialog for the
 * next friends in the queue and closes when the round ends. Its "mfsabandonmentztrackscreenextra"
 * names the screen the round was started from.
 */
public class MFSBlankActivity extends Activity {

    public static final String EXTRA_TRACK_SCREEN = "mfsabandonmentztrackscreenextra";

    private boolean dialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.mfs_blank_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One request dialog per round; the round's callback closes this screen.
        if (!dialogShown) {
            dialogShown = true;
            MfsInviteManager.getInstance().showInviteDialog(this);
        }
    }

    public String getTrackScreen() {
        final String screen = getIntent() != null ? getIntent().getStringExtra(EXTRA_TRACK_SCREEN) : null;
        return screen != null ? screen : "";
    }
}
