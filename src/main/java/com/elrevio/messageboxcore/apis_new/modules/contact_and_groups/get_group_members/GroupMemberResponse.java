package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.get_group_members;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the group-members response; the members sit under result.data.
 */
public class GroupMemberResponse implements Serializable {

	@SerializedName("result")
	private GroupMembersResult result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public GroupMembersResult getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}
}
