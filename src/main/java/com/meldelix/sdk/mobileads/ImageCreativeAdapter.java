package com.meldelix.sdk.mobileads;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.meldelix.sdk.mobileads.model.AdEvent.FailureCause;
import com.meldelix.sdk.mobileads.model.AdModel;
import com.meldelix.sdk.mobileads.util.ZMobileAdUtils;

/**
 * Implements the loading and lifecycle of an
 * image-based ad creative.
 */
class ImageCreativeAdapter extends BaseCreativeAdapter {

	private final String TOP = "top";
	private final String CENTER = "center";
	private WebAdView mWebView;
	private final PlacementType mPlacementType;
	/**
	 * The web view client reads this and clears it, so only the first load outcome reaches the
	 * delegate.
	 */
	boolean mFirstLoad = true;

	ImageCreativeAdapter(AdModel ad, PlacementType placement, CreativeAdapterDelegate delegate, AdReportService reportService, AdConfiguration config) {
		super(ad, delegate, reportService, config);
		mPlacementType = placement;
	}

	@Override
	public AdValidation validateAd() {
		AdValidation validation = super.validateAd();
		if (validation.isValid()) {
			// The payload must be a valid URL because it becomes the image URL in the HTML
			// template.
			if (!URLUtil.isValidUrl(mContent.getPayload())) {
				/* A URL in the payload is required! */
				validation.failureCause = FailureCause.InvalidAd;
				validation.errorMessage = "payload is not a valid URL";
			}
		}
		return validation;
	}

	/**
	 * Loads the image into a web view ahead of
	 * showing the ad.
	 */
	@Override
	public void loadAd(Activity activity) {
		mWebView = new WebAdView(activity);
		mWebView.setScrollingEnabled(false);
		mWebView.setWebViewClient(new ImageCreativeAdapterWebViewClient(this));
		// Success or failure is reported later through the web view client callbacks, not here.
		mWebView.loadHTMLData(mContent.getPayloadBaseUrl(), getHTMLData(activity));
	}

	@Override
	public boolean showAd(AdContainer container, long transactionDate) {
		mContainer = container;
		// Requires loadAd to have created mWebView first.
		mContainer.showAd(mWebView);
		return true;
	}

	@Override
	public void destroyAd() {
		super.destroyAd();

		if (mContainer != null) {
			mContainer.closeAd();
			mContainer = null;
		}

		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}

	@Override
	public boolean isSafeToReuse() {
		// The web view is destroyed in destroyAd, so an adapter is never reused for another ad.
		return false;
	}

	@Override
	public void onReusedAd(AdModel ad) {
		/* Not reused, see isSafeToReuse */
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onAdVisible() {
		// WebView onResume and onPause exist only from Honeycomb on, so older devices skip the
		// call.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (mWebView != null)) {
			mWebView.onResume();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onAdHidden() {
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (mWebView != null)) {
			mWebView.onPause();
		}
	}

	/** Reads the format HTML template from the raw file,
	 * replacing placeholders with the content URL, the
	 * redirect command URL and the vertical position.
	 * @param ctx Used to load the raw file
	 * @return The HTML to load into the web view.
	 */
	private String getHTMLData(Activity ctx) {
		String html = ZMobileAdUtils.readRawTextFile(ctx, R.raw.format);
		// Interstitials center the image vertically; every other placement aligns it to the top.
		String position = (mPlacementType == PlacementType.Interstitial) ? CENTER : TOP;

		html = TextUtils.replace(html,
				new String[] {
					"%%IMAGE_URL%%",
					"%%REDIRECT_URL%%",
					"%%VERTICAL_POSITION%%"
				},
				new String[] {
					mContent.getPayload(),
					Bridge.Command.REDIRECT.mCommandUrl,
					position
				}).toString();
		return html;
	}

	/**
	 * Where the image is shown: a banner aligns it to the top, an interstitial centers it.
	 */
	enum PlacementType {
		Banner,
		Interstitial
	}

	/**
	 * Commands the ad page sends by loading a URL of the bridge scheme, e.g. the redirect link
	 * of the format template.
	 */
	static final class Bridge {
		static final String SCHEME = "meldelixads";

		enum Command {
			REDIRECT("redirect");

			/** The URL the page loads to send this command. */
			final String mCommandUrl;
			private final String mHost;

			Command(String host) {
				mHost = host;
				mCommandUrl = SCHEME + "://" + host;
			}

			/**
			 * Returns true when the host of a bridge URL names this command.
			 */
			boolean matches(String host) {
				return mHost.equalsIgnoreCase(host);
			}
		}

		private Bridge() {
		}
	}
}
