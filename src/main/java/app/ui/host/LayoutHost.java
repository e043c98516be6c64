package app.ui.host;

import android.view.ViewGroup;

/** Base contract for hosts that take a content layout. */
public interface LayoutHost {
    /**
     * Called with the view group the host should show as its content.
     */
    void setContentLayout(ViewGroup layout);
}
