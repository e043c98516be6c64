/*
 * Loads fonts from assets/fonts by name and keeps each Typeface in one static map shared by every
 * caller, so a given font file is read once.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

/**
 * Helper class that loads TTF files from the assets folder and caches them by name.
 */
abstract public class TypefaceCache {
    private static final SimpleArrayMap<String, Typeface> typefaceCache = new SimpleArrayMap<>();

    public static Typeface loadTypeface(Context context, String fontName) {
        // Locking makes the check and put one step, so two threads asking for the same new name do
        // not both load it.
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(fontName)) {
                // For example, fontName "Body" loads fonts/Body.ttf.
                Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", fontName));
                typefaceCache.put(fontName, createFromAsset);
                return createFromAsset;
            }
            return typefaceCache.get(fontName);
        }
    }
}
