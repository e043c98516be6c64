/*
 * Semi-bold EditText that turns a tap on a compound drawable into a DrawableClickListener callback
 * naming the side that was hit. setCompoundDrawables records each side's drawable, and
 * onTouchEvent tests them on ACTION_DOWN in a fixed order (bottom, top, left, right), with the
 * first hit winning. A top or bottom hit notifies the listener and still lets the field handle the
 * tap. A left or right hit notifies it, marks the event cancelled and returns false without the
 * default handling. The typeface comes from a static GMMApplication field, loaded through
 * GMMCustomBoldTextView.loadTypefaces while that field is null.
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
 * EditText in semi-bold that reports taps on its compound drawables to a DrawableClickListener.
 */
public class GMMCustomEditSemiBold extends EditText {
    /**
     * A null side is skipped by the touch checks. The fields have no initializers, so values
     * stored while the superclass constructor runs are kept.
     */
    private Drawable drawableTop, drawableBottom, drawableLeft, drawableRight;
    /**
     * Null until setDrawableClickListener is called; the left and right checks skip the callback
     * while it is null.
     */
    private DrawableClickListener drawableClickListener;

    public GMMCustomEditSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (GMMApplication.semiBoldTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.semiBoldTypeface);
    }

    /**
     * A null argument clears the drawable stored for that side, so a removed drawable no longer
     * counts for taps.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        drawableLeft = left;
        drawableRight = right;
        drawableTop = top;
        drawableBottom = bottom;
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Treats a top or bottom drawable as centred between the compound paddings and shifts the
     * touch into the drawable's own coordinates. Example: width 300, compound paddings 20 left and
     * 40 right, bounds 0,0,48,48 give hspace 240 and dx 20+96=116, so x from 116 to 163 is inside.
     */
    private boolean hitsCentered(Drawable d, boolean atTop, int x, int y) {
        Rect b = d.getBounds();
        int hspace = getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft();
        int dx = getCompoundPaddingLeft() + (hspace - b.width()) / 2;
        // A top drawable starts at the top padding; a bottom one ends at the bottom padding, e.g.
        // height 120, bottom padding 10, drawable height 48 give dy 62.
        int dy = atTop ? getPaddingTop() : getHeight() - getPaddingBottom() - b.height();
        return b.contains(x - dx, y - dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is inspected; moves and releases go straight to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            try {
                // Bottom and top hits call the listener and then still pass the event to the
                // EditText, so the field also receives the tap.
                if (drawableBottom != null && hitsCentered(drawableBottom, false, x, y)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                    return super.onTouchEvent(event);
                }

                if (drawableTop != null && hitsCentered(drawableTop, true, x, y)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                    return super.onTouchEvent(event);
                }

                if (drawableLeft != null) {
                    Rect bounds = drawableLeft.getBounds();

                    // Slop of 13 density-independent pixels converted to pixels and rounded, e.g.
                    // 26 at density 2.0.
                    final int fuzz = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                    // Check for actual intersection
                    boolean intersectsX = bounds.contains(x, y);
                    // A touch outside the drawable is pulled up and left by the slop, so a touch
                    // slightly past its right or bottom edge can still count. A shift that would
                    // reach zero or below is undone for that axis.
                    int newX = intersectsX ? x : x - fuzz;
                    int newY = intersectsX ? y : y - fuzz;
                    if (newX <= 0) newX = x;
                    if (newY <= 0) newY = y;
                    // When shifted, the smaller coordinate is used for both. Example: density 2.0,
                    // bounds 0,0,48,48, touch at 40,60 misses, becomes 14,34 and then 14,14, which
                    // is inside, so LEFT fires.
                    if (!intersectsX && newX < newY) newY = newX;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        // Marking the event cancelled and returning false without calling the
                        // superclass keeps the field from acting on this tap, and by declining
                        // ACTION_DOWN the view gets no further events of the gesture.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }
                }
            } catch (Exception e) {
                // Any exception thrown by the bottom, top or left checks ends the test and falls
                // back to the default handling.
                return super.onTouchEvent(event);
            }

            try {
                if (drawableRight != null) {
                    Rect bounds = drawableRight.getBounds();

                    final int fuzzX = 13;
                    final int fuzzY = 13;

                    // The right test measures x from the right edge and uses a fixed 13 px offset,
                    // not scaled by density. Example: width 400, touch at 380,30, bounds 0,0,48,48
                    // give newX 7 and newY 17, which are inside, so RIGHT fires.
                    int newX = (getWidth() - x) - fuzzX;
                    int newY = y - fuzzY;
                    // A non-positive shifted x gets the offset added back, so it becomes the raw
                    // distance from the right edge; y falls back to its raw value.
                    if (newX <= 0) newX += fuzzX;
                    if (newY <= 0) newY = y;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                    // A right drawable that was missed still hands the event to the default
                    // handling here.
                    return super.onTouchEvent(event);
                }
            } catch (Exception e) {
            }
        }
        // Reached for actions other than ACTION_DOWN, for a down that hit nothing while no right
        // drawable is set, and after an exception in the right-hand check.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops the drawable references before the superclass finalizer runs; any exception while
        // doing so is ignored.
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
     * Replaces any earlier listener; passing null stops the left and right callbacks.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }
}
