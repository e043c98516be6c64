/*
 * Models one entry of a room's history: message text, sender id and name, status, section type,
 * creation time and two free-form strings, additionalInfo and chatMeta. Gson fills the annotated
 * fields from the JSON, while the two-argument constructor builds entries in code with only a type
 * number and a time. Every value is a plain field behind a getter and setter, with no checks.
 */
package com.elrevio.messageboxcore.apis_new.modules.room_history;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RoomHistoryItem implements Serializable {

    @SerializedName("additionalInfo")
    private String additionalInfo;

    @SerializedName("chatMeta")
    private String chatMeta;

    @SerializedName("createdTime")
    private String createdTime;

    /**
     * Has no SerializedName key, so it is not filled from the response. It is set only through the
     * constructor or setItem_type.
     */
    int item_type;

    @SerializedName("message")
    private String message;

    @SerializedName("sectionType")
    private String sectionType;

    @SerializedName("senderId")
    private String senderId;

    @SerializedName("senderName")
    private String senderName;

    @SerializedName("status")
    private String status;

    /**
     * The class has no no-arg constructor, so Gson allocates parsed items without running this
     * one. For items built here, every field other than item_type and createdTime starts null.
     */
    public RoomHistoryItem(int itemType, String createdTime) {
        this.item_type = itemType;
        this.createdTime = createdTime;
    }

    public String getAdditionalInfo() {
        return this.additionalInfo;
    }

    public String getChatMeta() {
        return this.chatMeta;
    }

    public String getCreatedTime() {
        return this.createdTime;
    }

    /**
     * Reads 0 for any item that was neither built by the constructor nor given a value through
     * setItem_type.
     */
    public int getItem_type() {
        return this.item_type;
    }

    public String getMessage() {
        return this.message;
    }

    public String getSectionType() {
        return this.sectionType;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public String getStatus() {
        return this.status;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setChatMeta(String chatMeta) {
        this.chatMeta = chatMeta;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setItem_type(int itemType) {
        this.item_type = itemType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
