package com.elrevio.messageboxcore.apis_new.modules.contact_and_groups.create_group;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Result block of the create-group response.
 */
public class CreateGroupResult implements Serializable {

	@SerializedName("data")
	private CreateGroupData data;

	@SerializedName("message")
	private String message;

	@SerializedName("statusCode")
	private String statusCode;

	public CreateGroupData getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
}
