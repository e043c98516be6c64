/*
 * Wrapper for a task status update reply whose only content is ChatData under the chatData key; a
 * missing key leaves getChatData returning null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Data implements Serializable {

    @Expose
    @SerializedName("chatData")
	private ChatData chatData;

	public ChatData getChatData() {
		return chatData;
	}

	public void setChatData(ChatData chatData) {
		this.chatData = chatData;
	}
}
