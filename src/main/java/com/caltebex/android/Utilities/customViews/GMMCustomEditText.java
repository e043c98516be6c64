/*
 * EditText in the regular typeface that reports taps on its compound drawables to a
 * DrawableClickListener. setCompoundDrawables keeps a copy of each side, and onTouchEvent checks
 * them on ACTION_DOWN in the order bottom, top, left, right. Top and bottom hits notify the
 * listener and then let the field process the tap as usual. Left and right hits notify it, cancel
 * the event and return false instead. The regular typeface is a static GMMApplication field,
 * filled through GMMCustomBoldTextView.loadTypefaces while it is null.
 */
package com.caltebex.android.Utilities.customViews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elrevio.messageboxcore.app.GMMApplication;
import com.elrevio.messageboxcore.utilities.customviews.GMMCustomBoldTextView;

/**
 * EditText in the regular typeface that reports taps on its compound drawables to a DrawableClickListener.
 */
public class GMMCustomEditText extends EditText {
    /**
     * Null sides are ignored by the touch checks. Without initializers, values stored here during
     * the superclass constructor survive construction.
     */
    private Drawable drawableTop, drawableBottom, drawableLeft, drawableRight;
    /**
     * Stays null until setDrawableClickListener; the left and right paths only call it when it is
     * set.
     */
    private DrawableClickListener drawableClickListener;

    public GMMCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews keep the default font.
        if (this.isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (GMMApplication.regularTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.regularTypeface);
    }

    /**
     * Checks a top or bottom drawable, placed as if centred between the compound paddings. A
     * bottom drawable sits just above the bottom padding, a top one just below the top padding.
     * Example: height 120, bottom padding 10 and a 48 px tall drawable give top 62, so y from 62
     * to 109 is inside.
     */
    private boolean isVerticalDrawableHit(Drawable d, int x, int y, boolean bottom) {
        Rect bounds = d.getBounds();
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int left = getCompoundPaddingLeft() + (hspace - bounds.width()) / 2;
        int top = bottom ? getHeight() - getPaddingBottom() - bounds.height() : getPaddingTop();
        return bounds.contains(x - left, y - top);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        drawableLeft = left;
        drawableRight = right;
        drawableTop = top;
        drawableBottom = bottom;

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down of a gesture is examined; later events go straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            try {
                // After a bottom or top callback the event still goes to the EditText, so the tap
                // is handled normally too.
                if (drawableBottom != null && isVerticalDrawableHit(drawableBottom, x, y, true)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                    return super.onTouchEvent(event);
                }

                if (drawableTop != null && isVerticalDrawableHit(drawableTop, x, y, false)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                    return super.onTouchEvent(event);
                }

                if (drawableLeft != null) {
                    Rect bounds = drawableLeft.getBounds();

                    // 13 dp in pixels, rounded: 13 * 1.5 + 0.5 = 20 at density 1.5.
                    final int fuzz = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                    // Check for actual intersection
                    boolean intersectsX = bounds.contains(x, y);
                    // A miss is moved up and left by the slop to accept touches just past the
                    // drawable's far edges; a result of zero or less keeps the raw value for that
                    // axis.
                    int newX = intersectsX ? x : x - fuzz;
                    int newY = intersectsX ? y : y - fuzz;
                    if (newX <= 0) newX = x;
                    if (newY <= 0) newY = y;
                    // The shifted point is placed on the diagonal using the smaller coordinate.
                    // Example: density 1.5, bounds 0,0,40,40, touch at 30,50 misses, shifts to
                    // 10,30 and then 10,10, which is inside.
                    if (!intersectsX && newX < newY) newY = newX;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        // Returning false without the superclass call means the field ignores this
                        // tap and declines the rest of the gesture.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            } catch (Exception e) {
                // An exception in the first three checks falls back to the default handling.
                return super.onTouchEvent(event);
            }

            try {
                if (drawableRight != null) {
                    Rect bounds = drawableRight.getBounds();

                    final int fuzzX = 13;
                    final int fuzzY = 13;

                    // Distance from the right edge less a fixed 13 px. Example: width 360, touch
                    // at 350,20, bounds 0,0,40,40 give 10-13=-3, which becomes 10, and y 7, so
                    // RIGHT fires.
                    int newX = (getWidth() - x) - fuzzX;
                    int newY = y - fuzzY;
                    if (newX <= 0) newX += fuzzX;
                    if (newY <= 0) newY = y;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                    // Missing a right drawable still hands the event to the default handling.
                    return super.onTouchEvent(event);
                }
            } catch (Exception e) {
            }
        }
        // Reached for non-down actions, for a down that hit nothing while no right drawable is
        // set, and after an exception in the right-hand check.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        // Clears the stored drawables before the superclass finalizer runs, ignoring any
        // exception.
        try {
            drawableLeft = null;
            drawableRight = null;
            drawableTop = null;
            drawableBottom = null;
        } catch (Exception e) {
        }
        super.finalize();
    }

    /**
     * A later call replaces the listener; null turns off the left and right callbacks.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }
}
