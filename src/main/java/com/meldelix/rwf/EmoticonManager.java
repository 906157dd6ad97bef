package com.meldelix.rwf;

import com.meldelix.rwf.googleplay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoticons chat offers, in panel order. Longer codes come before shorter ones that start
 * the same way, because the text scan takes the first code that matches.
 */
public class EmoticonManager
{
	private static final EmoticonManager INSTANCE = new EmoticonManager();

	private final List<Emoticon> emoticons;

	private EmoticonManager()
	{
		List<Emoticon> list = new ArrayList<Emoticon>();
		list.add(new Emoticon(":-)", R.drawable.chat_emoticon_smile, R.drawable.chat_emoticon_smile));
		list.add(new Emoticon(":)", R.drawable.chat_emoticon_smile, R.drawable.chat_emoticon_smile));
		list.add(new Emoticon(":-(", R.drawable.chat_emoticon_sad, R.drawable.chat_emoticon_sad));
		list.add(new Emoticon(":(", R.drawable.chat_emoticon_sad, R.drawable.chat_emoticon_sad));
		list.add(new Emoticon(";)", R.drawable.chat_emoticon_wink, R.drawable.chat_emoticon_wink));
		list.add(new Emoticon(":D", R.drawable.chat_emoticon_grin, R.drawable.chat_emoticon_grin));
		list.add(new Emoticon(":P", R.drawable.chat_emoticon_tongue, R.drawable.chat_emoticon_tongue));
		list.add(new Emoticon("<3", R.drawable.chat_emoticon_heart, R.drawable.chat_emoticon_heart));
		emoticons = Collections.unmodifiableList(list);
	}

	public static EmoticonManager getInstance()
	{
		return INSTANCE;
	}

	public List<Emoticon> getEmoticons()
	{
		return emoticons;
	}
}
