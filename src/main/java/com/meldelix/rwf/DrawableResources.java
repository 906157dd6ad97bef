package com.meldelix.rwf;

import com.meldelix.rwf.googleplay.R;

/**
 * Drawable ids of the chat's emoticon panel. No number of these was fixed before, so they are the
 * ids aapt gives the drawables in res/drawable.
 */
public final class DrawableResources
{
	public static final int chat_view_emoticon_pagination_indicator_default = R.drawable.chat_view_emoticon_pagination_indicator_default;
	public static final int chat_view_emoticon_pagination_indicator_selected = R.drawable.chat_view_emoticon_pagination_indicator_selected;

	private DrawableResources()
	{
	}
}
