package com.elrevio.messageboxcore.db.model;

/**
 * Summary row for a chat. All fields start as null or 0 until set. title can be set, but there is
 * no getter for it.
 */
public class ChatSummary {
    String chatId;
    String time;
    String message;
    String title;
    String status;
    /**
     * A primitive defaults to 0 when no priority is set. 0 cannot be told apart from an explicit
     * zero.
     */
    int priority;
    String companyId;
    String userId;

    public String getChatId() {
        return chatId;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
