package messageinfo;

/**
 * One row of the message-info list: either a section header ("Read", "Delivered To", ...) or a
 * user with the time the message reached them. Status 1 is delivered, 2 is read.
 */
public class ReceiptItem {
    public final int status;
    public final boolean header;
    private final String userId;
    private final String name;
    private final String title;
    private final String readTime;
    private String photoUrl;

    public ReceiptItem(int status, String userId, String name, boolean header, String title, String readTime) {
        this.status = status;
        this.userId = userId;
        this.name = name;
        this.header = header;
        this.title = title;
        this.readTime = readTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
