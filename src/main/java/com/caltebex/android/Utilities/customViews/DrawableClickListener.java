package com.caltebex.android.Utilities.customViews;

/**
 * Told which compound drawable of a custom edit text was tapped.
 */
public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
