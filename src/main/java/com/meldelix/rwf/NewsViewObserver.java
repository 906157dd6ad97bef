/*
 * Receives news page events: load start, intercepted links, load end, and showing or hiding.
 */
package com.meldelix.rwf;

public interface NewsViewObserver
{
	public void onLoadStarted();

	public void onUrlLoading(String url);

	public void onLoadFinished(boolean viewed);

	public void onShow();

	public void onHide();
}
