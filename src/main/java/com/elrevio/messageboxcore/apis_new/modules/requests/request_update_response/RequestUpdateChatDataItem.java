/*
 * Carries one chat entry from a request-update reply as five strings mapped from JSON by Gson.
 * Instances arrive inside the data list of RequestUpdateChatResult.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class RequestUpdateChatDataItem implements Serializable{

	@SerializedName("chatMessage")
	private String chatMessage;

	/**
	 * A JSON number or boolean under this key is stored as its text, so 5 becomes "5". A nested
	 * object makes Gson fail.
	 */
	@SerializedName("chatMetaData")
	private String chatMetaData;

	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("messageId")
	private String messageId;

	/**
	 * Time is kept as the raw JSON text and nothing here parses it, so ordering or comparing
	 * entries needs parsing by the caller.
	 */
	@SerializedName("utcTime")
	private String utcTime;

	public String getChatMessage(){
		return chatMessage;
	}

	public String getChatMetaData() {
		return chatMetaData;
	}

	public String getInternalChatId(){
		return internalChatId;
	}

	public String getMessageId(){
		return messageId;
	}

	public String getUtcTime(){
		return utcTime;
	}

	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}

	public void setChatMetaData(String chatMetaData) {
		this.chatMetaData = chatMetaData;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setUtcTime(String utcTime) {
		this.utcTime = utcTime;
	}
}
