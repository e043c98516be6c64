package com.elrevio.messageboxcore.db.model;

import app.util.AppLog;

/**
 * One chat or ticket row. Identity fields (id, title, time, target user, company, location,
 * category) are final. Status, read state, text and scheduling fields can change after
 * construction.
 */
public class ChatMessage {

    private final String targetUserName;

    private final int chatCategoryId;

    /**
     * Display form of the time, held apart from the raw chatTime. It stays null until set.
     */
    public String getChatTimeDisplay() {
        return chatTimeDisplay;
    }

    public void setChatTimeDisplay(String chatTimeDisplay) {
        this.chatTimeDisplay = chatTimeDisplay;
    }

    private String chatTimeDisplay;

    private final String chatId;

    public String getTargetUserName() {
        return targetUserName;
    }

    public String getChatDueDate() {
        return chatDueDate;
    }

    public String getChatPriorityLabel() {
        return chatPriorityLabel;
    }

    public String getChatAssignee() {
        return chatAssignee;
    }

    public String getChatCreatedBy() {
        return chatCreatedBy;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    /**
     * Default is 0 when setTimeLeft was never called.
     */
    public int getTimeLeft() {
        return timeLeft;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    private String chatStatus;
    private String chatReadOrUnread;
    private String chatMessageText;
    private final String chatTitle;
    private final String chatTime;
    private final String targetUserId;
    private final String companyId;
    private final String companyLocationId;

    /**
     * chatDueDate and chatCreatedBy have package access, so same-package code may assign them
     * directly.
     */
    String chatDueDate;
    private String chatPriorityLabel;
    private String chatAssignee;
    String chatCreatedBy;

    private String lastReplyTime;

    private int priority;
    private String chatMsg;

    private int timeLeft;

    /**
     * Many adjacent String parameters. chatMessageText and chatMsg are separate values, so keep
     * their order when calling.
     */
    public ChatMessage(String chatId, String targetUserName, int chatCategoryId, String chatTitle, String chatMessageText, String chatMsg, String chatTime, String chatReadOrUnread, String chatStatus, String targetUserId,
                       String companyId, String companyLocationId) {
        this.chatId = chatId;
        this.targetUserName = targetUserName;
        this.chatCategoryId = chatCategoryId;
        this.chatTitle = chatTitle;
        this.chatMessageText = chatMessageText;
        this.chatMsg = chatMsg;
        this.chatTime = chatTime;
        this.chatReadOrUnread = chatReadOrUnread;
        this.chatStatus = chatStatus;
        this.targetUserId = targetUserId;
        this.companyId = companyId;
        this.companyLocationId = companyLocationId;
    }

    /**
     * These are written through setters. toString does not include them.
     */
    String chatLocation, chatOwner,chatCategoryName,
        chatReference,chatSource;
    public void setChatLocation(String chatLocation) {
        this.chatLocation = chatLocation;
    }



    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setChatDueDate(String chatDueDate) {
        this.chatDueDate = chatDueDate;
    }

    public void setChatPriorityLabel(String chatPriorityLabel) {
        this.chatPriorityLabel = chatPriorityLabel;
    }

    public void setChatAssignee(String chatAssignee) {
        this.chatAssignee = chatAssignee;
    }

    public void setChatCreatedBy(String chatCreatedBy) {
        this.chatCreatedBy = chatCreatedBy;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setLastReplyTime(String lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public int getChatCategoryId() {
        return chatCategoryId;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatMsg() {
        return chatMsg;
    }

    public String getChatReadOrUnread() {
        return chatReadOrUnread;
    }

    public String getChatStatus() {
        return chatStatus;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public String getCompanyLocationId() {
        return companyLocationId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns "" instead of null, so callers can use the result directly in string work or UI
     * text.
     */
    public String getChatMessageText() {
        return this.chatMessageText == null ? "" : this.chatMessageText;
    }

    public void setChatSource(String chatSource) {
        this.chatSource = chatSource;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * The literal "UnRead" must match the case of values that other code compares against
     * chatReadOrUnread.
     */
    public void markUnread() {
        this.chatReadOrUnread = "UnRead";
    }

    public void setChatReadOrUnread(String chatReadOrUnread) {
        this.chatReadOrUnread = chatReadOrUnread;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setChatOwner(String chatOwner) {
        this.chatOwner = chatOwner;
    }

    public void setChatCategoryName(String chatCategoryName) {
        this.chatCategoryName = chatCategoryName;
    }

    public void setChatReference(String chatReference) {
        this.chatReference = chatReference;
    }

    /**
     * Multi-line debug dump. It leaves out the user name, text, due date and the location and
     * owner fields.
     */
    @Override
    public String toString() {

        String value = "";
        // String concatenation renders null as "null". On any exception, the logged result is "".
        try {
            value ="chatTitle : " + this.chatTitle + ",\n" +
                    "chatMsg : " + this.chatMsg + ",\n" +
                    "chatReadOrUnread : " + this.chatReadOrUnread + ",\n" +
                    "chatStatus : " + this.chatStatus + ",\n" +
                    "companyId : " + this.companyId + ",\n" +
                    "priority : " + this.priority + ",\n" +
                    "companyLocationId : " + this.companyLocationId + ",\n" +
                    "chatTime : " + this.chatTime + ",\n" +
                    "chatId : " + this.chatId + ",\n" +
                    "chatCategoryId : " + this.chatCategoryId + ",\n" +
                    "targetUserID : " + this.targetUserId + ",\n" +
                    "timeLeft : " + this.timeLeft;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return value;

    }

}
