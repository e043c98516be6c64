/*
 * Nested request block of the close message: sequenceData, a list under the numeric JSON key 738,
 * and a ChatMessage. Each has a getter and setter, and toString prints all three.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Requests implements Serializable {

	@SerializedName("sequenceData")
	private Object sequenceData;

	/**
	 * A Java field name cannot begin with a digit, so SerializedName binds the JSON key 738 to
	 * jsonMember738. The element type is Object, so Gson keeps the elements in its default forms.
	 */
	@SerializedName("738")
	private List<Object> jsonMember738;

	@SerializedName("chatMessage")
	private ChatMessage chatMessage;

	public Object getSequenceData() {
		return sequenceData;
	}

	public List<Object> getJsonMember738() {
		return jsonMember738;
	}

	public ChatMessage getChatMessage() {
		return chatMessage;
	}

	public void setSequenceData(Object sequenceData) {
		this.sequenceData = sequenceData;
	}

	public void setJsonMember738(List<Object> jsonMember738) {
		this.jsonMember738 = jsonMember738;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		this.chatMessage = chatMessage;
	}

	/**
	 * The list is labelled 738 in the output, the JSON key rather than the field name.
	 */
	@Override
	public String toString(){
		return 
				"Requests{" +
				"sequenceData = '" + sequenceData + '\'' + 
				",738 = '" + jsonMember738 + '\'' +
				",chatMessage = '" + chatMessage + '\'' +
				"}";
		}
}
