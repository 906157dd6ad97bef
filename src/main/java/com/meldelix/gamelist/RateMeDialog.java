/*
 * Builds and shows a cancelable yes/no prompt whose clicks go to a new RateMeDialog that holds the
 * activity. Yes and no each count one analytics event under flows/rate_me before anything else
 * happens, and yes then opens the store link.
 */
package com.meldelix.gamelist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.meldelix.wfframework.ui.dialog.WFNewAlertDialogFragment;

/**
 * The "rate the game" prompt; yes opens the game's page in the store app, or on the web when no
 * store app takes the link.
 */
public class RateMeDialog implements DialogResultListener {
    final FragmentActivity activity;

    /**
     * Keeps the activity so that a click can start the store intent from it.
     */
    RateMeDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public static void show(FragmentActivity activity) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity, DialogMessage.GameListFragment_RateMeDialog.ordinal());
        builder.setTitle(StringResourceIds.txt_rate_me_popup_title);
        builder.setMessage(StringResourceIds.txt_rate_me_popup_message);
        builder.setNegativeButton(StringResourceIds.general_no);
        builder.setPositiveButton(StringResourceIds.general_yes);
        builder.setCancelable(true);
        final WFNewAlertDialogFragment dialog = builder.build();
        dialog.setListener(new RateMeDialog(activity));
        dialog.show(activity.getSupportFragmentManager(), "dialog" + dialog.getDialogId());
    }

    @Override
    public void onPositiveClick(int dialogId, String inputText) {
        Analytics.getTracker().count("flows", "rate_me", "yes", null, null, "1", null);
        try {
            // This first startActivity throws ActivityNotFoundException when nothing handles the
            // store-app link, and only then is the web link from the second getStoreUrl call
            // opened.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(activity, true))));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppContext.getStoreUrl(activity, false))));
        }
    }

    @Override
    public void onNeutralClick(int dialogId, String inputText) {
    }

    @Override
    public void onNegativeClick(int dialogId, String inputText) {
        Analytics.getTracker().count("flows", "rate_me", "no", null, null, "1", null);
    }

    /**
     * Dismissing the prompt, or pressing the unused neutral button, counts nothing, so only the
     * yes and no buttons are tracked.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }
}
