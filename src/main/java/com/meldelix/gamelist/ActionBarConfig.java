/*
 * Answers action bar layout questions from the context's resources, styled attributes and display
 * metrics, and from the platform and target SDK versions. Each call reads afresh from the context,
 * so nothing is cached.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;

public class ActionBarConfig
{
	private Context context;
	
	public static ActionBarConfig create(Context context)
	{
		return new ActionBarConfig(context);
	}
	
	private ActionBarConfig(Context context)
	{
		this.context = context;
	}
	
	public int getMaxActionButtons()
	{
		return context.getResources().getInteger(R.integer.abc_max_action_buttons);
	}
	
	public boolean isHoneycombOrLater()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
	
	public int getHalfScreenWidth()
	{
		Resources res = context.getResources();
		// Integer division rounds down, so a 1081-pixel-wide display gives 540.
		return res.getDisplayMetrics().widthPixels / 2;
	}
	
	public boolean shouldEmbedTabs()
	{
		return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs_pre_jb);
	}
	
	public int getActionBarHeight()
	{
		int result = 0;
		TypedArray a = context.obtainStyledAttributes(null,
													  R.styleable.ActionBar,
													  R.attr.actionBarStyle, 0);
		// Reads the attribute at index 1 of the ActionBar styleable as a layout dimension, or 0
		// when it is not set.
		result = a.getLayoutDimension(1, 0);
		Resources res = context.getResources();
		// The height is capped only when tabs are not embedded: a styled height of 64 with a cap
		// of 48 returns 48.
		if (!shouldEmbedTabs()) {
			result = Math.min(result,
							  res.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height));
		}
		a.recycle();
		return result;
	}
	
	public boolean targetsBeforeIcs()
	{
		return (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
	}
	
	public int getStackedTabMaxWidth()
	{
		return context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
	}
}
