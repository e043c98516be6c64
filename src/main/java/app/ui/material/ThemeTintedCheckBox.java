/*
 * View subclass whose constructor reads two styled attributes: an optional list handed to
 * androidx.core.widget.c_2.d and a flag for theme colors. When the flag is set, onAttachedToWindow
 * calls setUseMaterialThemeColors(true), which builds a four-state color list from three looked-up
 * colors, caches it and passes it to the same call.
 */
package app.ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.u_2;

import bc.c_2;

import com.google.android.material.internal.p_2;

import nb.i_2;
import nb.j_2;

/**
 * Compound button that can tint its button with colors taken from the Material theme.
 */
public class ThemeTintedCheckBox extends u_2 {

    private static final int DEF_STYLE_RES = i_2.o;

    /**
     * Row order is the match order: ColorStateList returns the color of the first row whose states
     * all match, and getMaterialThemeColorsTintList fills its colors array by the same indices.
     */
    private static final int[][] CHECKED_STATE_LIST =
            new int[][] {
                    new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    /**
     * Built on first use and reused afterward; nothing resets it.
     */
    private ColorStateList materialThemeTintList;
    private boolean useMaterialThemeColors;

    public ThemeTintedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, nb.a_2.N);
    }

    public ThemeTintedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                hc.a_2.c(context, attrs, defStyleAttr, DEF_STYLE_RES),
                attrs,
                defStyleAttr);

        // Ensure we are using the correctly themed context rather than the context that was passed
        // in.
        context = getContext();
        TypedArray a =
                p_2.i(
                        context,
                        attrs,
                        j_2.v3,
                        defStyleAttr,
                        DEF_STYLE_RES);
        if (a.hasValue(j_2.w3)) {
            androidx.core.widget.c_2.d(
                    this,
                    c_2.a(context, a, j_2.w3));
        }
        // The flag only records the choice here; the color list is applied later, in
        // onAttachedToWindow.
        useMaterialThemeColors =
                a.getBoolean(
                        j_2.x3,
                        false);
        // Recycled once both values are read; the array must not be used after this.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeTintList == null) {
            int controlActivatedColor = ub.a_2.d(this, nb.a_2.g);
            int controlNormalColor = ub.a_2.d(this, nb.a_2.j);
            int disabledColor = ub.a_2.d(this, nb.a_2.m);

            int[][] states = CHECKED_STATE_LIST;
            int[] colors = new int[states.length];
            int i = 0;
            // Fractions 1, 0.54, 0.38 and 0.38 go to the enabled-checked, enabled-unchecked,
            // disabled-checked and disabled-unchecked rows in that order, so both disabled rows
            // get the same color.
            colors[i++] = ub.a_2.j(disabledColor, controlActivatedColor, 1f);
            colors[i++] = ub.a_2.j(disabledColor, controlNormalColor, 0.54f);
            colors[i++] = ub.a_2.j(disabledColor, controlNormalColor, 0.38f);
            colors[i++] = ub.a_2.j(disabledColor, controlNormalColor, 0.38f);

            materialThemeTintList = new ColorStateList(states, colors);
        }

        return materialThemeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the theme list only if the flag is set and c_2.b(this) returns null; a non-null
        // result leaves the view as it is.
        if (useMaterialThemeColors && androidx.core.widget.c_2.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /** Turns tinting with the Material theme colors on or off. */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;

        if (useMaterialThemeColors) {
            androidx.core.widget.c_2.d(this, getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off passes null instead of the cached list, which is kept for a
            // later call with true.
            androidx.core.widget.c_2.d(this, null);
        }
    }
}
