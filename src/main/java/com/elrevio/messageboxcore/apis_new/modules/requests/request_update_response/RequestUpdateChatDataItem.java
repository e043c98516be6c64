package com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response;

import java.io.Serializable;

import annotations.JsonField;

/**
 * One chat entry returned by a request update; every value, including utcTime, is kept as a raw
 * string with no parsing.
 */
public class RequestUpdateChatDataItem implements Serializable{

	@JsonField("chatMessage")
	private String chatMessage;

	@JsonField("chatMetaData")
	private String chatMetaData;

	@JsonField("internalChatId")
	private String internalChatId;

	@JsonField("messageId")
	private String messageId;

	/**
	 * Holds the time exactly as received; nothing here checks its format or zone.
	 */
	@JsonField("utcTime")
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
