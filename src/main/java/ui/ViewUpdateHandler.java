/*
 * Declares a LayoutProvider that places an update view among parent views and attaches it to a
 * decor ViewGroup.
 */
package ui;

import android.view.ViewGroup;

public interface ViewUpdateHandler extends LayoutProvider {
    void layoutUpdate(ViewGroup parent, ViewGroup referenceView, ViewGroup extraView);

    void attachView(ViewGroup decorViewGroup);
}
