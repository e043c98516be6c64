/*
 * Animates a view's end padding linearly from its value at construction to a target, while setting
 * start padding to 12dp and top and bottom to 2dp on every frame.
 */
package app.background;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.util.ChatTextUtils;

public class PaddingAnimation extends Animation {

    private final View view;
    private final int initialPaddingEnd;
    private final int targetPadding;
    Context context;

    public PaddingAnimation(Context context, View view, int targetPadding) {
        this.context = context;
        this.view = view;
        this.targetPadding = targetPadding;
        // Captured once here, so the animation starts from the end padding the view had when this
        // object was built.
        this.initialPaddingEnd = view.getPaddingEnd();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Time 0 gives the start value and 1 the target: from 40 to 10 px, time 0.5 gives 40 - 15
        // = 25.
        int newPaddingEnd = initialPaddingEnd - (int)((initialPaddingEnd - targetPadding) * interpolatedTime);
        // Apply the new padding to the view
        view.setPaddingRelative(ChatTextUtils.dpToPx(12.0F, context.getResources()), ChatTextUtils.dpToPx(2.0F, context.getResources()),
                newPaddingEnd, ChatTextUtils.dpToPx(2.0F, context.getResources()));
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }
}
