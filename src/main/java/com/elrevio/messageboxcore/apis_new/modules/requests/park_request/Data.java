/*
 * Plain holder that Gson maps to a JSON object with the keys chatMessage, internalChatId,
 * messageId and utcTime; each value is a String with a getter and setter, and nothing here checks
 * or converts it.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.park_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

	@SerializedName("chatMessage")
	private String chatMessage;

	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("messageId")
	private String messageId;

	/**
	 * The time stays as the raw JSON string, and nothing in this class parses it or checks its
	 * format.
	 */
	@SerializedName("utcTime")
	private String utcTime;

	public String getChatMessage(){
		return chatMessage;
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

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setUtcTime(String utcTime) {
		this.utcTime = utcTime;
	}

	@Override
 	public String toString(){
		// Fields print in reverse of their declaration order, and a null field prints as null
		// inside the quotes.
		return 
			"Data{" + 
			"utcTime = '" + utcTime + '\'' + 
			",messageId = '" + messageId + '\'' + 
			",internalChatId = '" + internalChatId + '\'' + 
			",chatMessage = '" + chatMessage + '\'' + 
			"}";
		}
}
