package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.create_group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Top level of the create-group and update-group responses; the new group sits under
 * result.data.
 */
public class CreateGroupResponse implements Serializable {

	@SerializedName("result")
	private CreateGroupResult result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public CreateGroupResult getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}
}
