package com.meldelix.sdk.mobileads;

import android.net.Uri;
import android.text.TextUtils;

import com.meldelix.sdk.mobileads.model.AdModel;

/**
 * Rich media creative of the publisher's own ads (internal features access): besides the MRAID
 * commands it may launch an installed game.
 */
class MRAIDInternalCreativeAdapter extends MRAIDCreativeAdapter {

    MRAIDInternalCreativeAdapter(AdModel ad, PlacementType placement, CreativeAdapterDelegate delegate,
            AdReportService reportService, AdConfiguration configuration) {
        super(ad, placement, delegate, reportService, configuration);
    }

    @Override
    boolean handleCommand(String command, Uri uri) {
        if ("launchApp".equals(command)) {
            String packageName = uri.getQueryParameter("package");
            if (!TextUtils.isEmpty(packageName) && mDelegate != null) {
                mReportService.reportClick(mAd, packageName);
                mDelegate.launchApplication(packageName);
            }
            return true;
        }
        return super.handleCommand(command, uri);
    }
}
