package com.elrevio.messageboxcore.backgroundprocesses.socket_event_models;

import java.io.Serializable;
import java.util.List;

import json.JsonField;

/**
 * Acknowledgement for a socket event marking all chat messages read. It carries both a single
 * messageid and a messageIdList, and timestamp defaults to 0 when the key is absent.
 */
public class ChatReadAllAck implements Serializable {

	@JsonField("chatid")
	private String chatid;

	@JsonField("eventname")
	private String eventname;

	@JsonField("messageIdList")
	private List<String> messageIdList;

	@JsonField("messageid")
	private String messageid;

	@JsonField("timestamp")
	private long timestamp;

	public String getChatid(){
		return chatid;
	}

	public String getEventname(){
		return eventname;
	}

	public List<String> getMessageIdList(){
		return messageIdList;
	}

	public String getMessageid(){
		return messageid;
	}

	public long getTimestamp(){
		return timestamp;
	}
}
