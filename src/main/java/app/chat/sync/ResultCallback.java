package app.chat.sync;

/**
 * Receives a result as a string.
 */
public interface ResultCallback {
    /**
     * Called with the result as a JSON string.
     */
    void onResult(String jsonString);
}
