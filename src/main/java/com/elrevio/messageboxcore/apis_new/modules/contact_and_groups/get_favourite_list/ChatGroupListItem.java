package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_favourite_list;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One chat group of the favourite list: its id, name, admin and member count.
 */
public class ChatGroupListItem implements Serializable {

	@SerializedName("chatGroupId")
	private String chatGroupId;

	@SerializedName("adminUserId")
	private String adminUserId;

	@SerializedName("userCount")
	private int userCount;

	@SerializedName("chatGroup")
	private String chatGroup;

	public ChatGroupListItem(String chatGroupId, String adminUserId, int userCount, String chatGroup) {
		this.chatGroupId = chatGroupId;
		this.adminUserId = adminUserId;
		this.userCount = userCount;
		this.chatGroup = chatGroup;
	}

	public String getChatGroupId() {
		return chatGroupId;
	}

	public String getAdminUserId() {
		return adminUserId;
	}

	public int getUserCount() {
		return userCount;
	}

	public String getChatGroup() {
		return chatGroup;
	}
}
