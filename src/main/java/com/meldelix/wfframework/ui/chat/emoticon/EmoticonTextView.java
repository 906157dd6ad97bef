/*
 * Text view that shows chat text with emoticon codes drawn as inline images, optionally styled by
 * a typeface from XML or by name. setEmoticonText spans the first matching emoticon at each index
 * and pads the result with spaces when the whole string is one emoticon.
 */
package com.meldelix.wfframework.ui.chat.emoticon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meldelix.rwf.Emoticon;
import com.meldelix.rwf.EmoticonManager;
import com.meldelix.gamelist.TypefaceUtils;

import java.util.List;

public class EmoticonTextView extends TextView {

    public EmoticonTextView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        // Skipped in the layout editor's edit mode; the context-only constructor applies no
        // typeface attribute at all.
        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public EmoticonTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            TypefaceUtils.applyTypefaceAttr(this, attrs);
        }
    }

    public EmoticonTextView(final Context context) {
        super(context);
    }

    public void setTypeface(final String fontName) {
        TypefaceUtils.applyTypefaceName(this, fontName);
    }

    public void setEmoticonText(final String emoticonText) {
        boolean singleEmoticon;
        final List<Emoticon> emoticons = EmoticonManager.getInstance().getEmoticons();
        final SpannableStringBuilder sb = new SpannableStringBuilder(emoticonText);

        singleEmoticon = false;
        for (int i = 0; i < sb.length(); i++) {
            for (final Emoticon fb_emoticons : emoticons) {

                final String emoticonMapStr = fb_emoticons.getText();
                // True only when the entire string equals one emoticon's text, e.g. ":)" alone but
                // not "hi :)"; an empty string never enters the loop.
                if (sb.toString().equals(emoticonMapStr)) {
                    singleEmoticon = true;
                }

                final int stringLength = emoticonMapStr.length();
                if (i + stringLength <= sb.length() && sb.subSequence(i, i + stringLength).toString()
                        .equals(emoticonMapStr)) {
                    sb.setSpan(new ImageSpan(getContext(), fb_emoticons.getSpanResourceId(), ImageSpan.ALIGN_BOTTOM), i, i
                            + stringLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // With the loop's i++, resumes at the first character after the matched run so
                    // matches never overlap.
                    i += stringLength - 1;
                    break;
                }
            }
        }

        // Pad a lone emoticon with a space on each side
        if (singleEmoticon) {
            // Inserting at both ends shifts the span right by one, and SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps both spaces outside the image.
            sb.insert(0, " ");
            sb.insert(sb.length(), " ");
        }
        setText(sb);

    }

}
