/*
 * Part of ChatData holding a list of SequenceDatum rows and a ChatMessage; Gson reads both by
 * their SerializedName keys and leaves either null when it is absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Requests implements Serializable {

    // The list keeps the JSON array order, so rows come out in the order the server listed them.
    @Expose
    @SerializedName("sequenceData")
	private List<SequenceDatum> sequenceData = null;

    @Expose
    @SerializedName("chatMessage")
    private ChatMessage chatMessage;

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public List<SequenceDatum> getSequenceData() {
		return sequenceData;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	public void setSequenceData(List<SequenceDatum> sequenceData) {
		this.sequenceData = sequenceData;
	}
}
