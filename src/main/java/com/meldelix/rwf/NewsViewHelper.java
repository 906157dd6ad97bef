/*
 * Holds a reference to a NewsView and adds no behaviour of its own.
 */
package com.meldelix.rwf;

import com.meldelix.wfframework.ui.news.NewsView;

public class NewsViewHelper
{
	final NewsView newsView;
	public NewsViewHelper(NewsView newsView)
	{
		this.newsView = newsView;
	}
}
