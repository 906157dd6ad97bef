/*
 * Handles an install-referrer broadcast: it notes that a referral arrived, stores the "referrer"
 * extra when it is non-empty, then reports an app launch to InstallTracker. Both helpers write to
 * the private "InstallReferrer" preferences under different keys.
 */
package com.meldelix.wfframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meldelix.gamelist.AppContext;
import com.meldelix.sdk.installtracker.InstallTracker;

public class WFReferralReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Set before the extra is read, so the flag is true even when the broadcast carries no
        // referrer.
        WFReferralReceiver.saveReferralReceived(context, true);

        String referrerString = intent.getStringExtra("referrer");
        if (referrerString != null && !TextUtils.isEmpty(referrerString))
        {
            WFReferralReceiver.saveInstallReferrer(context, referrerString);
        }
        // Runs whether or not a referrer was stored; the app id is passed as its decimal string.
        InstallTracker.getInstance(context).appLaunch(Integer.toString(AppContext.getInstance().getMeldelixAppId()));
    }

    private static void saveInstallReferrer(Context context, String referrer)
    {
        SharedPreferences preferences = context.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null)
        {
            editor.putString("install_referrer", referrer);
            // commit writes synchronously, so the value is saved before onReceive returns.
            editor.commit();
        }
    }

    private static void saveReferralReceived(Context context, boolean referralReceived)
    {
        SharedPreferences preferences = context.getSharedPreferences("InstallReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null)
        {
            editor.putBoolean("referrer_received", referralReceived);
            editor.commit();
        }
    }
}
