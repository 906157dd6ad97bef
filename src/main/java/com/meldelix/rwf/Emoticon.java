package com.meldelix.rwf;

/**
 * One chat emoticon: the text code typed in a message, the image shown in place of the code, and
 * the image on its button in the emoticon panel.
 */
public class Emoticon
{
	private final String text;
	private final int spanResourceId;
	private final int iconResourceId;

	public Emoticon(String text, int spanResourceId, int iconResourceId)
	{
		this.text = text;
		this.spanResourceId = spanResourceId;
		this.iconResourceId = iconResourceId;
	}

	public String getText()
	{
		return text;
	}

	public int getSpanResourceId()
	{
		return spanResourceId;
	}

	public int getIconResourceId()
	{
		return iconResourceId;
	}
}
