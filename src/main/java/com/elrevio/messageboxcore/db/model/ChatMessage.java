/*
 * Represents one chat or request row for a message list. Its identity and ownership values are
 * fixed at construction, while its status, read state, text, priority, timing and service-area
 * details change afterward through setters. Callers build it with the twelve-argument constructor
 * and then fill in the optional fields. Nothing links instances or shares state, and every getter
 * returns the stored value, except the message text getter, which turns null into an empty string.
 */
package com.elrevio.messageboxcore.db.model;

import app.util.AppLog;

public class ChatMessage {

    /**
     * requestId, chatCategoryId and chatId are final and can only be assigned by the constructor.
     */
    private final String requestId;

    private final int chatCategoryId;

    /**
     * Occupancy status of the row; the list shows the guest icon when it is "occupied". It stays
     * null until set.
     */
    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    private String occupancy;

    private final String chatId;

    public String getRequestId() {
        return requestId;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getServiceAreaName() {
        return serviceAreaName;
    }

    public String getServiceAreaId() {
        return serviceAreaId;
    }

    public String getServiceStandardTime() {
        return serviceStandardTime;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    public String getWatcherId() {
        return watcherId;
    }

    /**
     * Status, read state and message text are mutable and start from the constructor arguments;
     * chatReadOrUnread can also be overwritten with a fixed literal by markUnread.
     */
    private String chatStatus;
    private String chatReadOrUnread;
    private String chatMessageText;
    /**
     * These five final fields, like chatId, requestId and chatCategoryId, are fixed by the
     * constructor, so changing a chat's title or creation date means building a new instance.
     */
    private final String chatTitle;
    private final String requestCreatedDate;
    private final String targetUserId;
    private final String companyId;
    private final String companyLocationId;

    /**
     * requestType and serviceStandardTime have package access, so same-package code may assign
     * them directly.
     */
    String requestType;
    private String serviceAreaName;
    private String serviceAreaId;
    String serviceStandardTime;

    private String watcherId;

    /**
     * priority and timeLeft are not constructor arguments, so they read 0 until setPriority or
     * setTimeLeft is called, and toString prints that 0 as-is.
     */
    private int priority;
    private String chatMsg;

    private int timeLeft;

    /**
     * Takes twelve positional arguments, eleven of them Strings: chatId comes before requestId,
     * and chatMessageText before chatMsg, so a swapped call compiles but stores values in the
     * wrong fields. Arguments are stored as given, with no null checks.
     */
    public ChatMessage(String chatId, String requestId, int chatCategoryId, String chatTitle, String chatMessageText, String chatMsg, String requestCreatedDate, String chatReadOrUnread, String chatStatus, String targetUserId,
                       String companyId, String companyLocationId) {
        this.chatId = chatId;
        this.requestId = requestId;
        this.chatCategoryId = chatCategoryId;
        this.chatTitle = chatTitle;
        this.chatMessageText = chatMessageText;
        this.chatMsg = chatMsg;
        this.requestCreatedDate = requestCreatedDate;
        this.chatReadOrUnread = chatReadOrUnread;
        this.chatStatus = chatStatus;
        this.targetUserId = targetUserId;
        this.companyId = companyId;
        this.companyLocationId = companyLocationId;
    }

    /**
     * These five package-private fields are filled only by their setters or by direct same-package
     * assignment, and stay null otherwise.
     */
    String customerChatId, createdDateTime,createdUserId,
        createdUserGroupId,statusTime;
    public void setCustomerChatId(String customerChatId) {
        this.customerChatId = customerChatId;
    }



    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setServiceAreaName(String serviceAreaName) {
        this.serviceAreaName = serviceAreaName;
    }

    public void setServiceAreaId(String serviceAreaId) {
        this.serviceAreaId = serviceAreaId;
    }

    public void setServiceStandardTime(String serviceStandardTime) {
        this.serviceStandardTime = serviceStandardTime;
    }

    public void setTimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setWatcherId(String watcherId) {
        this.watcherId = watcherId;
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
     * Substitutes "" for a null text, so this getter never returns null and an unset text looks
     * the same as an empty one; for example, a constructor given null makes getChatMessageText()
     * return "".
     */
    public String getChatMessageText() {
        return this.chatMessageText == null ? "" : this.chatMessageText;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }

    /**
     * Writes the literal "UnRead" with exactly that capitalisation, while setChatReadOrUnread
     * stores whatever string it is given unchanged.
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

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }

    public void setCreatedUserGroupId(String createdUserGroupId) {
        this.createdUserGroupId = createdUserGroupId;
    }

    /**
     * Multi-line debug dump. It leaves out the request id, text, request type and the
     * customerChatId and createdDateTime fields.
     */
    @Override
    public String toString() {

        // Starts empty so the method still returns a String if building the dump throws.
        String value = "";
        try {
            // Null fields are appended as the text "null" by string concatenation, and the
            // creation date appears under the label chatTime.
            value ="chatTitle : " + this.chatTitle + ",\n" +
                    "chatMsg : " + this.chatMsg + ",\n" +
                    "chatReadOrUnread : " + this.chatReadOrUnread + ",\n" +
                    "chatStatus : " + this.chatStatus + ",\n" +
                    "companyId : " + this.companyId + ",\n" +
                    "priority : " + this.priority + ",\n" +
                    "companyLocationId : " + this.companyLocationId + ",\n" +
                    "chatTime : " + this.requestCreatedDate + ",\n" +
                    "chatId : " + this.chatId + ",\n" +
                    "chatCategoryId : " + this.chatCategoryId + ",\n" +
                    "targetUserID : " + this.targetUserId + ",\n" +
                    "timeLeft : " + this.timeLeft;
        } catch (Exception e) {
            // The exception is logged and the method returns the initial empty string; value is
            // assigned only after the whole expression succeeds, so a partial dump is never
            // returned.
            AppLog.logException(e);
        }
        return value;

    }

}
