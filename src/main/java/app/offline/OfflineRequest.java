package app.offline;

/**
 * One row of the offline request queue, as OfflineRequestStore reads it: a service request the
 * user created while offline, sent by the chat service once the socket is back.
 */
public class OfflineRequest {
    private final String offlineId;
    private final String type;
    private final String function;
    private final String payload;
    private final String inputTwo;
    private final String successEvent;
    private final String chatId;
    private final String imageUris;
    private final String imagePathTwo;
    private final int attempts;
    private final long lastAttemptMillis;

    public OfflineRequest(String offlineId, String type, String function, String payload, String inputTwo,
                          String successEvent, String chatId, String imageUris, String imagePathTwo,
                          int attempts, long lastAttemptMillis) {
        this.offlineId = offlineId;
        this.type = type;
        this.function = function;
        this.payload = payload;
        this.inputTwo = inputTwo;
        this.successEvent = successEvent;
        this.chatId = chatId;
        this.imageUris = imageUris;
        this.imagePathTwo = imagePathTwo;
        this.attempts = attempts;
        this.lastAttemptMillis = lastAttemptMillis;
    }

    /**
     * The queue key (offline_id), under which OfflineRequestStore updates and deletes the row.
     */
    public String getChatId() {
        return offlineId;
    }

    /**
     * The stored request JSON (input_content_one).
     */
    public String getPayload() {
        return payload;
    }

    /**
     * The attached image uris joined with "<<&&>>" (image_path_one); empty when there are none.
     */
    public String getImageUris() {
        return imageUris == null ? "" : imageUris;
    }

    /**
     * The row status: 0 until the first send attempt.
     */
    public int getAttempts() {
        return attempts;
    }

    public long getLastAttemptMillis() {
        return lastAttemptMillis;
    }
}
