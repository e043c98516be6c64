/*
 * Runs a caller-supplied callback's onBackground on an AsyncTask worker thread and then its
 * onComplete on the main thread once that returns; with a null callback the task runs and does
 * nothing.
 */
package app.util;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<Void, Void, Void> {
    private final TaskCallback callback;

    public BackgroundTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (callback != null)
            callback.onBackground();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callback != null)
            callback.onComplete();
    }

    public interface TaskCallback {
        void onBackground();
        void onComplete();
    }
}
