package com.meldelix.sdk.mobileads;

import android.content.Context;

/**
 * Life cycle shared by the ads SDK's services: each is started once with the context and the
 * app's delegate, paused and resumed with the app, and destroyed when the SDK stops.
 */
interface AdService {

	void start(Context context, AdsDelegate adsDelegate);

	void destroy();

	void setAdsDelegate(AdsDelegate adsDelegate);

	void pause();

	void resume();
}
