package com.caltebex.android.database;

import app.provider.ResultCallback;

/**
 * Callback for a finished database task ({@link app.background.DatabaseTask}); the result may be
 * null. It is a {@link ResultCallback}, so the task delivers its result here.
 */
public interface DatabaseCallback extends ResultCallback {

    void onComplete(Object result);

    @Override
    default void onResult(Object data) {
        onComplete(data);
    }
}
