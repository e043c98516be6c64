package ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shared base for the ui handlers: view creation plus the detach step.
 */
public interface LayoutProvider {
    View createView(Context context, int layoutId);
    LinearLayout.LayoutParams createLayoutParams(int width, int height);
    void detach();
}
