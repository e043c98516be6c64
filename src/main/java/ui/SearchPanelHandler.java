package ui;

import android.view.ViewGroup;

import app.request.ChatRecord;

/**
 * Search panel contract; the meaning of the panel mode value is up to the implementation.
 */
public interface SearchPanelHandler extends LayoutProvider {
    int getPanelMode();

    /**
     * attachToId identifies where to attach, and appCompatImageView is passed as a ViewGroup.
     */
    void layoutPanel(ViewGroup parent,
                     ViewGroup previousView,
                     ChatRecord chatRecord,
                     int attachToId,
                     ViewGroup appCompatImageView);

    /**
     * Counter and loading text are set together with the main text.
     */
    void setPanelText(String text,
                      String searchResultCounter,
                      String loadingText);

    void setPanelTitle(String title);

    /** Drops the host and cached views and lists; the handler is not used again. */
    void release();
}
