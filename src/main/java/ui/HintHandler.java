package ui;

import android.view.ViewGroup;

import app.chatevents.ParkedRequest;

/**
 * Shows and hides hints for a ParkedRequest.
 */
public interface HintHandler extends LayoutProvider {
    void refreshHint(ParkedRequest parkedRequests);

    /**
     * Hint layout needs both the parent and the view before it.
     */
    void layoutHint(ViewGroup parent, ViewGroup previousView, ViewGroup overlayContainer);

    void hideHint(ParkedRequest parkedRequests);

    /** Drops the host and cached views and lists; the handler is not used again. */
    void release();
}
