package app.resources2;

import com.caltebex.android.R;

/**
 * Styleable attributes of the keyboard view (the keyboard layout to show first).
 */
public abstract class AttrIds {
    public static final int[] KeyboardLayout = R.styleable.KeyboardLayout;
    public static final int KeyboardLayout_layoutId = R.styleable.KeyboardLayout_layoutId;
}
