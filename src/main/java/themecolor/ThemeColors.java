package themecolor;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import theme.ThemeAttrs;

public abstract class ThemeColors {
    /**
     * Returns a new {@code color} instance that is the same as {@code color} but with its alpha
     * multiplied (scaled in the [0..1] range) by {@code alpha}.
     *
     * @param color the color from which to compute the new alpha.
     * @param alpha the alpha value in the [0..255] range.
     *
     * @return a new {@code color} instance with its alpha multiplied by {@code alpha}.
     */

    @ColorInt
    public static int withAlpha(int color, int alpha) {
        // Integer division truncates. For example, color alpha 200 with alpha 128 gives 25600 /
        // 255 = 100. The alpha argument must stay within 0..255, or setAlphaComponent rejects the
        // result.
        int scaledAlpha = Color.alpha(color) * alpha / 255;

        return ColorUtils.setAlphaComponent(color, scaledAlpha);
    }

    @ColorInt
    public static int getColorOr(@NonNull Context context, int attrString, @ColorInt int defColor) {
        Integer color = getOptionalColor(context, attrString);

        // defColor is used only when the attribute does not resolve. A resolved color of 0 is
        // returned as is.
        return color != null ? color : defColor;
    }

    @ColorInt
    public static int getColorForName(@NonNull Context context, int attrString, String name) {
        return resolveColor(context, ThemeAttrs.resolveChecked(context, attrString, name));
    }

    /**
     * Attempts to resolve a a themed color for {@code view} given the
     * {@code attrString}.
     *
     * @param view the view to use to extract the theme from.
     * @param attrString the attr for the color to extract from the theme.
     *
     * @return the color extracted from the theme.
     */
    @ColorInt
    public static int getViewColor(@NonNull View view, int attrString) {
        return resolveColor(view.getContext(), ThemeAttrs.resolveForView(view, attrString));
    }

    @ColorInt
    public static int getViewColorOrDefault(@NonNull View view, int attrString, @ColorInt int defColor) {
        // Resolves through the view's context with ThemeAttrs.resolve, not resolveForView as
        // getViewColor does.
        return getColorOr(view.getContext(), attrString, defColor);
    }

    @Nullable
    public static Integer getOptionalColor(@NonNull Context context, int attrString) {
        TypedValue typedValue = ThemeAttrs.resolve(context, attrString);

        return typedValue != null ? resolveColor(context, typedValue) : null;
    }

    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context, int attrString) {
        TypedValue typedValue = ThemeAttrs.resolve(context, attrString);

        if (typedValue == null) {
            return null;
        }

        // A resource reference wins over inline data. A color reference yields its full state
        // list.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColorStateList(context, typedValue.resourceId);
        } else if (typedValue.data != 0) {
            return ColorStateList.valueOf(typedValue.data);
        }

        return null;
    }

    /**
     * The luminance threshold used to determine if a color is light or not.
     */
    private static final double LIGHT_THRESHOLD = 0.5;

    /**
     * Returns {@code true} if {@code color} is not 0 and its luminance is above
     * the light threshold.
     *
     * @param color The color to verify if it is a light color.
     *
     * @return {@code true} if {@code color} is a light color. {@code false} if
     * {@code color} is 0 or if it is a dark color.
     */
    public static boolean isLightColor(@ColorInt int color) {
        // 0 is excluded explicitly. Mid grey 0x808080 has luminance of about 0.22, so it is dark,
        // and white at 1.0 is light.
        return color != 0 && ColorUtils.calculateLuminance(color) > LIGHT_THRESHOLD;

    }

    /**
     * Blends two colors by compositing {@code overlay} on top of {@code base}.
     *
     * @param base the color underneath.
     * @param overlay color to overlay on top of {@code base}.
     */
    @ColorInt
    public static int blendColors(@ColorInt int base, @ColorInt int overlay) {
        // compositeColors takes the foreground first, so the arguments are swapped relative to
        // this method.
        return ColorUtils.compositeColors(overlay, base);
    }

    /**
     * Blends two colors after scaling the alpha of the overlay by a factor.
     *
     * @param base the color underneath.
     * @param overlay color to overlay on top of {@code base}.
     * @param factor the alpha factor to apply to the {@code overlay}.
     */
    @ColorInt
    public static int blendColorAlpha(@ColorInt int base,
                               @ColorInt int overlay,
                               float factor) {

        // The alpha is scaled and rounded: 255 * 0.5 = 127.5 becomes 128. The factor must keep the
        // result within 0..255, since setAlphaComponent rejects values outside that range.
        @ColorInt int scaledOverlay = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * factor));

        return blendColors(base, scaledOverlay);
    }

    @ColorInt
    public static int blendViewColors(@NonNull View view,
                               int baseColorAttr,
                               int overlayAttr,
                               float factor) {
        // Both attributes are resolved against the view's theme, and the base color comes first.
        return blendColorAlpha(getViewColor(view, baseColorAttr),
                getViewColor(view, overlayAttr),
                factor);
    }

    private static int resolveColor(@NonNull Context context, @NonNull TypedValue typedValue) {
        // A nonzero resourceId means the attribute points to a color resource. Otherwise data
        // holds the inline color value.
        if (typedValue.resourceId != 0) {
            return ContextCompat.getColor(context, typedValue.resourceId);
        }

        return typedValue.data;
    }
}
