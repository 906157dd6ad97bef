/* Stand-in for the offerwall SDK's view: a plain, empty view (no network, so no offers); it reports
 * itself loaded to its listener later on the main looper.
 */
package com.trialpay.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.meldelix.gamelist.TrialPayOfferwallListener;

public class TrialPayOfferwallView extends FrameLayout {

    public TrialPayOfferwallView(String sdkVersion, String vendorIntegrationCode, String sid, String appId,
            Context context, final TrialPayOfferwallListener listener) {
        super(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onLoaded();
            }
        });
    }
}
