/*
 * Gson model of a read-all acknowledgement socket event: chat id, event name, a single message id,
 * a list of message ids and a long timestamp that reads 0 when absent; getters only.
 */
package com.elrevio.messageboxcore.backgroundprocesses.socket_event_models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChatReadAllAck implements Serializable {

	@SerializedName("chatid")
	private String chatid;

	@SerializedName("eventname")
	private String eventname;

	@SerializedName("messageIdList")
	private List<String> messageIdList;

	@SerializedName("messageid")
	private String messageid;

	@SerializedName("timestamp")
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
