/*
 * Memoises Typefaces loaded from app assets in a static map keyed by asset path, so each path is
 * read once per process and later calls return the same object.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public abstract class TypefaceCache {

    private static final Map<String, Typeface> cache = new HashMap<>();

    // Returns a cached Typeface given its asset path
    public static Typeface getTypeface(Context context, String previewfont) {
        if (cache.containsKey(previewfont)) {
            return cache.get(previewfont);
        } else {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), previewfont);
            cache.put(previewfont, tf);
            return tf;
        }
    }
}
