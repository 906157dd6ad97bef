package com.meldelix.gamelist;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of typefaces loaded from assets.
 *
 */
public class TypefaceCache {
    private static final String TAG = TypefaceCache.class.getSimpleName();

    /**
     * Entries are never removed, so each asset path is loaded at most once per process.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Get a typeface from the cache either getting a cached or creating it and then cacheing it.
     *
     * @param context
     * @param assetPath
     * @return typeface object, or null if it could not be loaded
     */
    public static synchronized Typeface getTypeface(final Context context, final String assetPath) {
        Typeface typeface = null;

        try {
            // The static method lock serializes every caller, so checks and inserts on the plain
            // HashMap can't interleave.
            if (!typefaces.containsKey(assetPath)) {
                synchronized (typefaces) {
                    if (!typefaces.containsKey(assetPath)) {
                        typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                        typefaces.put(assetPath, typeface);
                    }
                }
            }

            typeface = typefaces.get(assetPath);
        } catch (Exception e) {
            // A failed load is never stored, so the next call for that path tries again.
            typeface = null;
        }

        return typeface;
    }
}
