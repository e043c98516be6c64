/*
 * Holds an id and one string value per notification or sound setting, each read by Gson from the
 * JSON key named in its @SerializedName. The class has getters and no setters, so outside code
 * cannot change a parsed instance and must parse again to get new values. Data exposes it through
 * getNotifications.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Notifications implements Serializable {
    @SerializedName("id")
    private String id;
    /**
     * Sound settings are keys separate from the event keys beside them, e.g. broadcastSound next
     * to broadcast, and this class does not link them.
     */
    @SerializedName("broadcastSound")
    private String broadcastSound;
    @SerializedName("emergencyBroadcast")
    private String emergencyBroadcast;
    @SerializedName("broadcast")
    private String broadcast;
    @SerializedName("requestPark")
    private String requestPark;
    @SerializedName("requestChat")
    private String requestChat;
    @SerializedName("requestChatSound")
    private String requestChatSound;
    /**
     * Values stay as the raw strings that were sent; Gson reads a JSON boolean or number into a
     * String field as its text, so true becomes "true" and 1 becomes "1".
     */
    @SerializedName("scheduledRequestAssign")
    private String scheduledRequestAssign;
    @SerializedName("requestChecklistUpdates")
    private String requestChecklistUpdates;
    @SerializedName("requestDelete")
    private String requestDelete;
    @SerializedName("scheduledRequestCreate")
    private String scheduledRequestCreate;
    @SerializedName("requestEscalation")
    private String requestEscalation;
    @SerializedName("requestReOpen")
    private String requestReOpen;
    @SerializedName("requestComplete")
    private String requestComplete;
    @SerializedName("requestOverdue")
    private String requestOverdue;
    @SerializedName("scheduledRequestDelete")
    private String scheduledRequestDelete;
    @SerializedName("requestCreate")
    private String requestCreate;
    /**
     * The sound field next to oneToOneChat is keyed privateChatSound; there is no
     * oneToOneChatSound key.
     */
    @SerializedName("oneToOneChat")
    private String oneToOneChat;
    @SerializedName("privateChatSound")
    private String privateChatSound;
    @SerializedName("requestUnPark")
    private String requestUnPark;
    @SerializedName("requestClose")
    private String requestClose;
    @SerializedName("scheduledRequestUpdate")
    private String scheduledRequestUpdate;
    @SerializedName("groupChat")
    private String groupChat;
    /**
     * Typed Object, unlike the fields around it, so with Gson's default settings a JSON number
     * lands as a Double, a string as a String and an object as a map; getRequestUpdate returns it
     * without a cast.
     */
    @SerializedName("requestUpdate")
    private Object requestUpdate;
    @SerializedName("requestAccept")
    private String requestAccept;
    @SerializedName("requestAssign")
    private String requestAssign;
    @SerializedName("groupChatSound")
    private String groupChatSound;

    /**
     * Getters return the parsed values as they are, with null for any key that is absent from the
     * JSON or sent as null.
     */
    public String getBroadcast() {
        return broadcast;
    }

    public String getBroadcastSound() {
        return broadcastSound;
    }

    public String getEmergencyBroadcast() {
        return emergencyBroadcast;
    }

    public String getGroupChat() {
        return groupChat;
    }

    public String getGroupChatSound() {
        return groupChatSound;
    }

    public String getId() {
        return id;
    }

    public String getOneToOneChat() {
        return oneToOneChat;
    }

    public String getPrivateChatSound() {
        return privateChatSound;
    }

    public String getRequestAccept() {
        return requestAccept;
    }

    public String getRequestAssign() {
        return requestAssign;
    }

    public String getRequestChat() {
        return requestChat;
    }

    public String getRequestChatSound() {
        return requestChatSound;
    }

    public String getRequestChecklistUpdates() {
        return requestChecklistUpdates;
    }

    public String getRequestClose() {
        return requestClose;
    }

    public String getRequestComplete() {
        return requestComplete;
    }

    public String getRequestCreate() {
        return requestCreate;
    }

    public String getRequestDelete() {
        return requestDelete;
    }

    public String getRequestEscalation() {
        return requestEscalation;
    }

    public String getRequestOverdue() {
        return requestOverdue;
    }

    public String getRequestPark() {
        return requestPark;
    }

    public String getRequestReOpen() {
        return requestReOpen;
    }

    public String getRequestUnPark() {
        return requestUnPark;
    }

    /**
     * Callers must check the runtime type before treating this as a String like the values of the
     * other getters.
     */
    public Object getRequestUpdate() {
        return requestUpdate;
    }

    public String getScheduledRequestAssign() {
        return scheduledRequestAssign;
    }

    public String getScheduledRequestCreate() {
        return scheduledRequestCreate;
    }

    public String getScheduledRequestDelete() {
        return scheduledRequestDelete;
    }

    public String getScheduledRequestUpdate() {
        return scheduledRequestUpdate;
    }
}
