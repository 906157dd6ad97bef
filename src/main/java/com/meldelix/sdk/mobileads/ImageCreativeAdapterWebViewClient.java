/*
 * Reports the first load result of an image ad page to the adapter's delegate and turns
 * bridge-scheme URLs into delegate calls. Both load callbacks share adapter.mFirstLoad, so only
 * the first outcome is ever reported.
 */
package com.meldelix.sdk.mobileads;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that reports the load result of an
 * image ad to the adapter's delegate and handles
 * bridge commands from the ad page.
 */

class ImageCreativeAdapterWebViewClient extends WebViewClient {

	final ImageCreativeAdapter adapter;

	ImageCreativeAdapterWebViewClient(ImageCreativeAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// The flag is cleared whether or not a delegate exists, so later page finishes or errors
		// report nothing.
		if (adapter.mFirstLoad && adapter.mDelegate != null) {
			adapter.mDelegate.onLoadedAd(adapter);
		}
		adapter.mFirstLoad = false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		if (adapter.mFirstLoad && adapter.mDelegate != null) {
			adapter.mDelegate.onFailedToLoadAd(adapter);
		}
		adapter.mFirstLoad = false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;

		if (url != null && url.startsWith(ImageCreativeAdapter.Bridge.SCHEME)) {
			Uri uri = Uri.parse(url);
			String command = uri.getHost();
			if (ImageCreativeAdapter.Bridge.Command.REDIRECT.matches(command) && adapter.mDelegate != null) {
				adapter.mDelegate.openURL(adapter.mAd.getRedirectURL());
			}
			result = true;
		}
		return result;
	}
}
