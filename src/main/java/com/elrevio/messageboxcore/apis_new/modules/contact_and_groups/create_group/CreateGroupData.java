package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.create_group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The group as the server stored it, with the id of the first event message and the chat text
 * shown for the group in the chat list. The event messages themselves (messageList) are read from
 * the raw JSON.
 */
public class CreateGroupData implements Serializable {

	@SerializedName("groupId")
	private String groupId;

	@SerializedName("groupName")
	private String groupName;

	@SerializedName("usersCount")
	private int usersCount;

	@SerializedName("messageId")
	private String messageId;

	@SerializedName("chatMessage")
	private String chatMessage;

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getUsersCount() {
		return usersCount;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getChatMessage() {
		return chatMessage;
	}
}
