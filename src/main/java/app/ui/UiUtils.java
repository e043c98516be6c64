/*
 * Static helpers for views and themes: a color darkener, theme lookups for the accent color and a
 * dark-theme flag, a scale pulse animation and a null-guarded accessibility announcement.
 */
package app.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.caltebex.android.R;

public abstract class UiUtils {
    public static int darkenColor(int originalColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(originalColor, hsv);
        // Hue and saturation stay, and brightness drops to 80%; for example, a value of 0.5
        // becomes 0.4, and black stays black.
        hsv[2] = 0.8f * hsv[2];
        return Color.HSVToColor(hsv);
    }

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        return typedValue.data;
    }

    /**
     * Both axes go from 1 to y at about 150 ms, to x at about 375 ms and back to 1 at 544 ms; for
     * example, y 1.2 and x 0.9 swell and then dip. The animator is returned unstarted.
     */
    public static ObjectAnimator animateScale(View view, float y, float x) {
        PropertyValuesHolder scaleX, scaleY;

        Keyframe k0 = Keyframe.ofFloat(0.0F, 1.0F);
        Keyframe k1 = Keyframe.ofFloat(0.275F, y);
        Keyframe k2 = Keyframe.ofFloat(0.69F, x);
        Keyframe k3 = Keyframe.ofFloat(1.0F, 1.0F);

        scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        objectAnimator.setDuration(544);
        return objectAnimator;
    }

    public static boolean isDarkTheme(Context context, boolean sDefaultValue) {
        return readBooleanAttr(context, R.attr.mdtp_theme_dark, sDefaultValue);
    }

    /**
     * Resolves attr against the current theme and returns defaultValue when the theme does not set
     * it; recycling in finally releases the array even if getBoolean throws.
     */
    private static boolean readBooleanAttr(Context context, int attr, boolean defaultValue) {
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return obtainStyledAttributes.getBoolean(0, defaultValue);
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    public static void announceForAccessibility(View view, CharSequence announcement) {
        if (view != null && announcement != null) {
            view.announceForAccessibility(announcement);
        }
    }
}
