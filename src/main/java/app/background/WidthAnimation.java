package app.background;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's width from its width at construction to targetWidth (0 hides it, e.g. the
 * selection checkbox of a chat row).
 */
public class WidthAnimation extends Animation {

    private final View view;
    private final int startWidth;
    private final int targetWidth;

    public WidthAnimation(View view, int targetWidth) {
        this.view = view;
        this.targetWidth = targetWidth;
        this.startWidth = view.getLayoutParams() != null && view.getLayoutParams().width >= 0
                ? view.getLayoutParams().width : view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = startWidth + (int) ((targetWidth - startWidth) * interpolatedTime);
        view.setLayoutParams(params);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
