/*
 * Image view that remembers which emoticon it shows and displays that emoticon's icon resource.
 */
package com.meldelix.wfframework.ui.chat.emoticon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meldelix.rwf.Emoticon;

public class EmoticonImageView extends ImageView {

    /**
     * Null until setEmoticon is called.
     */
    private Emoticon emoticon;

    public EmoticonImageView(final Context context) {
        super(context);
    }

    public EmoticonImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public EmoticonImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public Emoticon getEmoticon() {
        return emoticon;
    }

    /**
     * The emoticon must be non-null because its icon resource id is read immediately to set the
     * image.
     */
    public void setEmoticon(final Emoticon emoticon) {
        this.emoticon = emoticon;
        setImageResource(this.emoticon.getIconResourceId());
    }

}
