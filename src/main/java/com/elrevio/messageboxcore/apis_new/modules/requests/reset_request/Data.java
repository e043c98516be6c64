/*
 * Holds one chat entry from a reset-request reply as four strings that Gson sets by reflection.
 * Only getters exist, so ordinary callers can read an instance but cannot change it.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {

	@SerializedName("chatMessage")
	private String chatMessage;

	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("messageId")
	private String messageId;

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
}
