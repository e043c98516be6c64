/*
 * Gson-mapped data block of an un-park response, carrying a chat message, an internal chat id, a
 * message id and a UTC time, all kept as the raw strings received. Values are read and written
 * only through plain getters and setters.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.un_park_response;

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
	 * Kept as a string; nothing in this class parses it into a date or time value.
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

	/**
	 * Prints the fields in the reverse of their declaration order, starting with utcTime.
	 */
	@Override
 	public String toString(){
		return 
			"Data{" + 
			"utcTime = '" + utcTime + '\'' +
			",messageId = '" + messageId + '\'' + 
			",internalChatId = '" + internalChatId + '\'' + 
			",chatMessage = '" + chatMessage + '\'' + 
			"}";
		}
}
