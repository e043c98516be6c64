/*
 * Holds one pending image record: the ids of the request, chat, detail and option it belongs to,
 * its file path and name, a send status and a timestamp. It is a plain mutable holder; values go
 * in through the six-argument constructor or the setters and come out through the getters, with no
 * validation and no state shared between instances.
 */
package com.elrevio.messageboxcore.db.model;

/**
 * A queued checklist image (a row of the pending-images table). The no-arg constructor leaves
 * every string null and timestamp 0.
 */
public class AttachmentInfo {
    private String imagePath, chatId, detailId, fileName, requestId, optionId;
    /**
     * 0 is the starting value. Callers set a different status through setSendStatus.
     */
    private int sendStatus = 0;
    private long timestamp;

    /**
     * Parameters arrive in the order request, chat, detail, path, file name, option, which differs
     * from the field declaration order; all six are Strings, so swapped arguments still compile
     * and silently land in the wrong fields. After this constructor sendStatus is 0 and timestamp
     * is 0.
     */
    public AttachmentInfo(String requestId, String chatId, String detailId, String imagePath, String fileName, String optionId) {
        this.requestId = requestId;
        this.chatId = chatId;
        this.detailId = detailId;
        this.imagePath = imagePath;
        this.fileName = fileName;
        this.optionId = optionId;
    }

    public AttachmentInfo() { }

    public String getImagePath() {
        return imagePath;
    }

    public String getChatId() {
        return chatId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
