/*
 * Text field that appends an emoticon's text with its recognised codes rendered as inline images,
 * followed by a space.
 */
package com.meldelix.wfframework.ui.chat.emoticon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.meldelix.rwf.Emoticon;
import com.meldelix.rwf.EmoticonManager;

import java.util.List;

public class EmoticonEditText extends EditText
{
    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public EmoticonEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public EmoticonEditText(Context context)
    {
        super(context);
    }

    public void appendEmoticonText(Emoticon emoticon)
    {
        String emoticonText = emoticon.getText();
        List<Emoticon> emoticons = EmoticonManager.getInstance().getEmoticons();
        SpannableStringBuilder sb = new SpannableStringBuilder(emoticonText);

        // Scans left to right; at each index the first emoticon in EmoticonManager's list whose
        // text matches there wins, so list order decides between codes that share a prefix.
        for (int i = 0; i < sb.length(); i++)
        {
            for (Emoticon fbEmoticon : emoticons)
            {
                String fbEmoticonText = fbEmoticon.getText();
                int stringLength = fbEmoticonText.length();
                if (i + stringLength <= sb.length() && sb.subSequence(i, i+stringLength)
                        .toString().equals(fbEmoticon.getText()))
                {
                    sb.setSpan(new ImageSpan(getContext(), fbEmoticon.getSpanResourceId(),
                            ImageSpan.ALIGN_BOTTOM), i, i + stringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumps to the end of the matched run, so with the loop's i++ matches never
                    // overlap, e.g. ":):)" with ":)" is spanned 0–2 then 2–4.
                    i = i + stringLength -1;
                    break;
                }
            }
        }
        // The trailing space separates this emoticon from whatever comes next; append adds to the
        // existing text rather than replacing it.
        sb.append(' ');
        append(sb);
    }
}
