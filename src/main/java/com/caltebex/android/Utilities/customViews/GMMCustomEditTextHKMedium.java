/*
 * EditText in the medium typeface that turns taps on its compound drawables into
 * DrawableClickListener callbacks. setCompoundDrawables records each side, and onTouchEvent
 * examines a down event against bottom, top, left and right in that order. A top or bottom hit
 * keeps the default handling after the callback. A left or right hit cancels the event and returns
 * false. The medium typeface is a static GMMApplication field, loaded through
 * GMMCustomBoldTextView.loadTypefaces while it is null.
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
 * EditText in the medium typeface that reports taps on its compound drawables to a DrawableClickListener.
 */
public class GMMCustomEditTextHKMedium extends EditText {
    /**
     * Each side may be null and is then skipped. The fields carry no initializers, so anything
     * stored during the superclass constructor is kept.
     */
    private Drawable drawableTop, drawableBottom, drawableLeft, drawableRight;
    /**
     * Null until setDrawableClickListener runs; left and right hits skip the callback while it is
     * null.
     */
    private DrawableClickListener drawableClickListener;

    public GMMCustomEditTextHKMedium(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Edit-mode previews skip the custom font.
        if (this.isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (GMMApplication.mediumTypeface == null) GMMCustomBoldTextView.loadTypefaces();
        this.setTypeface(GMMApplication.mediumTypeface);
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
        // Only ACTION_DOWN is tested; every other action goes directly to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            try {
                // The false argument selects the bottom placement in hitsVerticalDrawable, and
                // true below selects the top.
                if (drawableBottom != null && hitsVerticalDrawable(drawableBottom, false, x, y)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.BOTTOM);
                    return super.onTouchEvent(event);
                }

                if (drawableTop != null && hitsVerticalDrawable(drawableTop, true, x, y)) {
                    drawableClickListener.onClick(DrawableClickListener.DrawablePosition.TOP);
                    return super.onTouchEvent(event);
                }

                if (drawableLeft != null) {
                    Rect bounds = drawableLeft.getBounds();

                    // Slop of 13 dp in pixels, rounded to nearest, e.g. 39 at density 3.0.
                    final int fuzz = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

                    // Check for actual intersection
                    boolean intersectsX = bounds.contains(x, y);
                    // An outside touch is moved up and left by the slop, and an axis that drops to
                    // zero or below returns to its raw value.
                    int newX = intersectsX ? x : x - fuzz;
                    int newY = intersectsX ? y : y - fuzz;
                    if (newX <= 0) newX = x;
                    if (newY <= 0) newY = y;
                    // The shifted point is put on the diagonal at the smaller coordinate. Example:
                    // density 3.0, bounds 0,0,72,72, touch at 60,100 gives 21,61 and then 21,21,
                    // which is inside, so LEFT fires.
                    if (!intersectsX && newX < newY) newY = newX;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.LEFT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        // Skipping the superclass and returning false stops the field from acting
                        // on the tap and declines the gesture.
                        return false;
                    }
                }
            } catch (Exception e) {
                // Exceptions from the first three checks fall back to the default handling.
                return super.onTouchEvent(event);
            }

            try {
                if (drawableRight != null) {
                    Rect bounds = drawableRight.getBounds();

                    final int fuzzX = 13;
                    final int fuzzY = 13;

                    // Measured from the right edge with a fixed 13 px offset. Example: width 500,
                    // touch at 470,40, bounds 0,0,48,48 give newX 17 and newY 27, both inside.
                    int newX = (getWidth() - x) - fuzzX;
                    int newY = y - fuzzY;
                    // A result of zero or less restores the raw distance from the right edge; y
                    // restores its raw value.
                    if (newX <= 0) newX += fuzzX;
                    if (newY <= 0) newY = y;

                    if (bounds.contains(newX, newY) && drawableClickListener != null) {
                        drawableClickListener.onClick(DrawableClickListener.DrawablePosition.RIGHT);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                    // A missed right drawable still passes the event on to the default handling.
                    return super.onTouchEvent(event);
                }
            } catch (Exception e) {
            }
        }
        // Used for non-down actions, for a down that hit nothing while no right drawable is set,
        // and after an exception in the right-hand check.
        return super.onTouchEvent(event);
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the drawable references ahead of the superclass finalizer; exceptions are
        // ignored.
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
     * Replaces any earlier listener; null disables the left and right callbacks.
     */
    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    /**
     * Offsets the touch by the centred drawable's position: offsetX centres it between the
     * compound paddings, and offsetY is the top padding or the space above a bottom drawable.
     * Example: width 200, paddings 0, bounds 0,0,40,40 give offsetX 80, so x from 80 to 119 is
     * inside.
     */
    private boolean hitsVerticalDrawable(Drawable drawable, boolean top, int x, int y) {
        Rect bounds = drawable.getBounds();
        int hspace = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int offsetX = getCompoundPaddingLeft() + (hspace - bounds.width()) / 2;
        int offsetY = top ? getPaddingTop() : getHeight() - getPaddingBottom() - bounds.height();
        return bounds.contains(x - offsetX, y - offsetY);
    }
}
