package app.resources2;

import com.caltebex.android.R;

/**
 * Dimensions of the keyboard panels.
 */
public abstract class DimensionIds {
    public static final int contentHeight = R.dimen.keyboard_content_height;
    public static final int topBarHeight = R.dimen.keyboard_top_bar_height;
}
