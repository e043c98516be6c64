/*
 * Models one checklist entry that Gson reads from and writes to JSON. Expose on each field only
 * has an effect when the Gson instance is built with excludeFieldsWithoutExposeAnnotation;
 * otherwise the SerializedName keys alone decide the mapping.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Checklist entry. Every field carries both Expose and SerializedName, and every field has a getter
 * and a setter.
 */
public class Checklist implements Serializable {

	@Expose
	@SerializedName("name")
	private String name;

	/**
	 * Typed as Object, so Gson picks the Java type from the JSON: a string stays a String, a
	 * number such as 42 becomes the Double 42.0, and a nested object becomes a map, so cast with
	 * care.
	 */
	@Expose
	@SerializedName("completedUserId")
	private Object completedUserId;

	@Expose
	@SerializedName("completeTime")
	private Object completeTime;

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("checklistUserGroupId")
	private String checklistUserGroupId;

	/**
	 * A Boolean wrapper that is null when the key is absent, and unboxing it into a boolean then
	 * throws NullPointerException.
	 */
	@Expose
	@SerializedName("checklistViewStatus")
	private Boolean checklistViewStatus;

	@Expose
	@SerializedName("status")
	private String status;

	public String getChecklistUserGroupId() {
		return checklistUserGroupId;
	}

	public Boolean getChecklistViewStatus() {
		return checklistViewStatus;
	}

	public Object getCompleteTime() {
		return completeTime;
	}

	public Object getCompletedUserId() {
		return completedUserId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public void setChecklistUserGroupId(String checklistUserGroupId) {
		this.checklistUserGroupId = checklistUserGroupId;
	}

	public void setChecklistViewStatus(Boolean checklistViewStatus) {
		this.checklistViewStatus = checklistViewStatus;
	}

	public void setCompleteTime(Object completeTime) {
		this.completeTime = completeTime;
	}

	public void setCompletedUserId(Object completedUserId) {
		this.completedUserId = completedUserId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
