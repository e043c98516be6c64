/*
 * Forwards single and double taps from a GestureDetector to a TapCallback and does nothing for a
 * null callback.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class TapGestureListener extends GestureDetector.SimpleOnGestureListener{
    public interface TapCallback{
        void onDoubleTap();
        void onSingleTap();
    }
    private final TapCallback callback;

    public TapGestureListener(TapCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture. If it returned false, GestureDetector would ignore
        // the rest of the gesture and no tap callback would run.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (callback != null)
            callback.onDoubleTap();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (callback != null)
            callback.onSingleTap();
        return super.onSingleTapUp(e);
    }
}
