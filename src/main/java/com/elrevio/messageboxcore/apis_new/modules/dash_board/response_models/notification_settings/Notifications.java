package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.notification_settings;

import java.io.Serializable;

import json.JsonField;

/**
 * Per-event notification settings. Every field is read-only after deserialization, and each one is
 * bound by its exact JSON key, so key casing such as "requestReOpen" and "requestUnPark" must
 * match the payload.
 */
public class Notifications implements Serializable {
    /**
     * Most settings are strings as sent, with no conversion to boolean here; a missing key leaves
     * null, so callers should handle null before comparing.
     */
    @JsonField("id")
    private String id;
    /**
     * The sound settings are separate fields from their matching event settings, for example
     * broadcastSound and broadcast, and are read independently.
     */
    @JsonField("broadcastSound")
    private String broadcastSound;
    @JsonField("emergencyBroadcast")
    private String emergencyBroadcast;
    @JsonField("broadcast")
    private String broadcast;
    @JsonField("requestPark")
    private String requestPark;
    @JsonField("requestChat")
    private String requestChat;
    @JsonField("requestChatSound")
    private String requestChatSound;
    @JsonField("scheduledRequestAssign")
    private String scheduledRequestAssign;
    @JsonField("requestChecklistUpdates")
    private String requestChecklistUpdates;
    @JsonField("requestDelete")
    private String requestDelete;
    @JsonField("scheduledRequestCreate")
    private String scheduledRequestCreate;
    @JsonField("requestEscalation")
    private String requestEscalation;
    @JsonField("requestReOpen")
    private String requestReOpen;
    @JsonField("requestComplete")
    private String requestComplete;
    @JsonField("requestOverdue")
    private String requestOverdue;
    @JsonField("scheduledRequestDelete")
    private String scheduledRequestDelete;
    @JsonField("requestCreate")
    private String requestCreate;
    @JsonField("oneToOneChat")
    private String oneToOneChat;
    @JsonField("privateChatSound")
    private String privateChatSound;
    @JsonField("requestUnPark")
    private String requestUnPark;
    @JsonField("requestClose")
    private String requestClose;
    @JsonField("scheduledRequestUpdate")
    private String scheduledRequestUpdate;
    @JsonField("groupChat")
    private String groupChat;
    /**
     * The only Object-typed setting, so its payload value may not be a string; callers must check
     * the type before casting.
     */
    @JsonField("requestUpdate")
    private Object requestUpdate;
    @JsonField("requestAccept")
    private String requestAccept;
    @JsonField("requestAssign")
    private String requestAssign;
    /**
     * requestChecklistUpdates, requestChat, requestChatSound and requestEscalation have getters,
     * and every declared field here is exposed read-only.
     */
    @JsonField("groupChatSound")
    private String groupChatSound;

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
