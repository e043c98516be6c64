package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The members of one group. Name, id and admin are not in the answer: the screen sets them
 * before the result is saved.
 */
public class GroupMembersResult implements Serializable {

	@SerializedName("data")
	private List<DataItem> data;

	@SerializedName("message")
	private String message;

	private String groupName;
	private String groupId;
	private String adminId;

	public List<DataItem> getData() {
		return data;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
}
