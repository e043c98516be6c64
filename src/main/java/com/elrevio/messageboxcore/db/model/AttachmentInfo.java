package com.elrevio.messageboxcore.db.model;

/**
 * Describes a file attached to a message. The no-arg constructor leaves every string null and
 * timestamp 0.
 */
public class AttachmentInfo {
    /**
     * size is kept as text, not a number. Do not parse it without a check.
     */
    private String type, url, path, size, title, mimeType;
    /**
     * 0 is the starting value. Callers set a different code through setErrorCode.
     */
    private int errorCode = 0;
    private long timestamp;

    public AttachmentInfo(String title, String url, String path, String type, String size, String mimeType) {
        this.title = title;
        this.url = url;
        this.path = path;
        this.type = type;
        this.size = size;
        this.mimeType = mimeType;
    }

    public AttachmentInfo() { }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
