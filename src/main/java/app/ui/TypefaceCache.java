package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import m.g_2;

/**
 * Helper class that loads TTF files from the assets folder and caches them by name.
 */
abstract public class TypefaceCache {
    /**
     * Cache keyed by font name; all access goes through the lock on this object.
     */
    private static final g_2<String, Typeface> typefaceCache = new g_2();

    public static Typeface loadTypeface(Context context, String str) {
        synchronized (typefaceCache) {
            if (!typefaceCache.containsKey(str)) {
                // The name becomes a path under assets, e.g. "Roboto" loads fonts/Roboto.ttf; each
                // name is loaded at most once per process.
                Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", str));
                typefaceCache.put(str, createFromAsset);
                return createFromAsset;
            }
            return (Typeface) typefaceCache.get(str);
        }
    }
}
