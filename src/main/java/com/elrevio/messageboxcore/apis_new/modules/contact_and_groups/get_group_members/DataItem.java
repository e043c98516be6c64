package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One member row of a chat group.
 */
public class DataItem implements Serializable {

	@SerializedName("chatGroupId")
	private String chatGroupId;

	@SerializedName("adminUserId")
	private String adminUserId;

	@SerializedName("userId")
	private String userId;

	@SerializedName("userName")
	private String userName;

	@SerializedName("firstName")
	private String firstName;

	@SerializedName("lastName")
	private String lastName;

	public String getChatGroupId() {
		return chatGroupId;
	}

	public String getAdminUserId() {
		return adminUserId;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
