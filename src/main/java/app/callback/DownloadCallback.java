package app.callback;

/**
 * Result of a file download task; the argument is the tag the caller gave the task (a message
 * id, a path, or null).
 */
public interface DownloadCallback {

    void onDownloadComplete(String tag);

    void onDownloadFailed(String tag);
}
