package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

import qe.a_2;
import qe.c_2;

/**
 * Wrapper that only exposes chatData. It is null when the response lacks that key.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Data implements Serializable {

    @a_2
    @c_2("chatData")
	private ChatData chatData;

	public ChatData getChatData() {
		return chatData;
	}

	public void setChatData(ChatData chatData) {
		this.chatData = chatData;
	}
}
