package ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shared base for the ui handlers: view creation plus the detach step.
 */
public interface LayoutProvider {
    View createView(Context context, int layoutId);
    /**
     * Height comes before width here, which is the reverse of the LinearLayout.LayoutParams
     * constructor order.
     */
    LinearLayout.LayoutParams createLayoutParams(int height, int width);
    void detach();
}
