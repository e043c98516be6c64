/*
 * Loads each typeface from the app's assets once per asset path and returns the same instance on
 * later calls. The static map lasts for the whole process and is never cleared.
 */
package app.chat.mention;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public abstract class TypefaceCache {
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface loadTypeface(Context context, String assetPath) {
        if (typefaces.containsKey(assetPath)) {
            return typefaces.get(assetPath);
        } else {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            typefaces.put(assetPath, typeface);
            return typeface;
        }
    }
}
