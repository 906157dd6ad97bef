/*
 * Applies typefaces from the shared typeface cache to text views and turns off their font padding.
 * The typeface name comes either from a styled attribute or is passed in directly. Also reports
 * whether the default locale's language is Japanese, Korean or Chinese.
 */
package com.meldelix.gamelist;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public final class TypefaceUtils {

    /**
     * Applies the typeface named by the StyleableResources.Typeface attribute.
     * 
     * @param viewWithID viewWithID type android.widget.TextView.
     * @param attrs attrs
     */
    public static void applyTypefaceAttr(TextView viewWithID, AttributeSet attrs) {
        applyTypefaceFromStyle(viewWithID, attrs, StyleableResources.Typeface, 0);
    }

    public static void applyTypefaceFromStyle(TextView viewWithID, AttributeSet attrs, int[] myStyle, int styleableValue) {
        Context context = viewWithID.getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, myStyle);
        String name = a.getString(styleableValue);
        // When the attribute is missing or empty, the view keeps its typeface, but font padding is
        // still switched off below.
        if (!TextUtils.isEmpty(name)) {
            applyTypefaceName(viewWithID, name);
        }
        // Recycle only after the last read, since a is not used after this.
        a.recycle();
        viewWithID.setIncludeFontPadding(false); 
    }

    public static void applyTypefaceName(TextView view, String typefaceName) {
        view.setTypeface(TypefaceCache.getTypeface(view.getContext(), typefaceName));
        view.setIncludeFontPadding(false);
    }

    public static boolean isCjkLocale() {
        String language = Locale.getDefault().getLanguage();
        // Only the language code is compared, so region variants such as zh-TW also match.
        return "ja".equals(language) || "ko".equals(language) || "zh".equals(language);
    }
}
