/*
 * Drives a NewsView's state from its WebView's page events and decides what happens when a link is
 * followed. Page start, finish and error update the view's load state and notify its observer, if
 * one is set. An error also marks the news as viewed and hides the view. While the view is shown,
 * a link is either handed to the observer or, when a last news title and URL are both present,
 * hides the view and opens the title as a web address or as an app package.
 */
package com.meldelix.rwf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldelix.wfframework.ui.news.NewsView;
import com.meldelix.gamelist.Analytics;
import com.meldelix.gamelist.AppContext;

public class NewsWebViewClient extends WebViewClient
{
	public NewsWebViewClient(NewsView newsView)
	{
		this.newsView = newsView;
	}

	final NewsView newsView;

	public void onPageFinished(final WebView view, String url)
	{
		super.onPageFinished(view, url);
		newsView.loadJavascriptVariables();
		if(NewsView.isPendingShow(newsView))
		{
			// A show that waited for the page becomes shown-from-outside only if this news has not
			// been viewed yet.
			NewsView.setShownFromOutside(newsView, !NewsView.isViewed(newsView));
		}
		if(NewsView.getViewObserver(newsView) != null)
		{
			NewsView.getViewObserver(newsView).onLoadFinished(NewsView.isViewed(newsView));
		}
		// Viewed news is reset to NotLoaded; otherwise the page counts as Loaded.
		NewsView.setLoadState(newsView, NewsView.isViewed(newsView) ? NewsLoadState.NotLoaded : NewsLoadState.Loaded);

	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		NewsView.setViewed(newsView, true);
		if(NewsView.getViewObserver(newsView) != null)
		{
			NewsView.getViewObserver(newsView).onLoadFinished(NewsView.isViewed(newsView));
		}
		NewsView.setLoadState(newsView, NewsLoadState.NotLoaded);
		NewsView.setShownFromOutside(newsView, false);
		newsView.hide();
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		if(NewsView.getViewObserver(newsView) != null)
		{
			NewsView.getViewObserver(newsView).onLoadStarted();
		}
		NewsView.setLoadState(newsView, NewsLoadState.Started);
	}

	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		if(NewsView.isShown(newsView))
		{
			// Blank means null or only whitespace. In that case the observer hears of the URL and
			// false is returned, so the WebView loads it itself.
			if(NewsView.getLastNewsTitle() == null || NewsView.getLastNewsTitle().trim().length() <= 0  || NewsView.getLastNewsUrl() == null || NewsView.getLastNewsUrl().trim().length() <= 0)
			{				
				if(NewsView.getViewObserver(newsView) != null)
				{
					NewsView.getViewObserver(newsView).onUrlLoading(url);
				}
			}
			else
			{				
				newsView.hide();
				// A title holding an http or https scheme is opened as a link; any other title is
				// treated as a package name.
				if (NewsView.getLastNewsTitle().contains("http://") || NewsView.getLastNewsTitle().contains("https://"))
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setData(Uri.parse(NewsView.getLastNewsTitle()));
						AppContext.getInstance().startActivity(intent);
					}
					catch (Exception ex)
					{
						//Do nothing if the link cannot be opened
					}
				}
				else
				{
					try
					{
						// getLaunchIntentForPackage returns null for a package with no launch
						// entry. addFlags then throws, and the catch falls back to the store page
						// for that package.
						Intent intent = newsView.getContext().getPackageManager().getLaunchIntentForPackage(NewsView.getLastNewsTitle());
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						AppContext.getInstance().startActivity(intent);
						
						Analytics.getTracker().logEvent("xpromo", "news_dropdown", NewsView.getLastNewsUrl(), "native_app_click", "succeed", null, null);
					}
					catch (Exception anyex)
					{
						//Try to open the google play store.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + NewsView.getLastNewsTitle()));
						AppContext.getInstance().startActivity(intent);
						
						Analytics.getTracker().logEvent("xpromo", "news_dropdown", NewsView.getLastNewsUrl(), "app_store_click", "yes", null, null);
					}
				}
				// True tells the WebView not to load the link itself.
				return true;
			}
		}
		return false;
	}
}
