package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

import annotations.JsonField;

/**
 * Chat entry for a reset; it has the same keys as RequestUpdateChatDataItem minus chatMetaData,
 * and it has no setters.
 */
public class Data implements Serializable {

	@JsonField("chatMessage")
	private String chatMessage;

	@JsonField("internalChatId")
	private String internalChatId;

	@JsonField("messageId")
	private String messageId;

	@JsonField("utcTime")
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
