package com.elrevio.messageboxcore.apis_new.modules.requests.manage_requests;

import java.io.Serializable;

import qe.a_2;
import qe.c_2;

/**
 * Checklist entry. Every field carries both a_2 and c_2, and every field has a getter and a
 * setter.
 */
public class Checklist implements Serializable {

	@a_2
	@c_2("name")
	private String name;

	/**
	 * Typed as Object, so its runtime type is not fixed here. Callers must check the type before
	 * casting.
	 */
	@a_2
	@c_2("completedUserId")
	private Object completedUserId;

	/**
	 * Also Object, with the same need for a type check before use. It may be null before
	 * completion.
	 */
	@a_2
	@c_2("completeTime")
	private Object completeTime;

	@a_2
	@c_2("id")
	private String id;

	@a_2
	@c_2("checklistUserGroupId")
	private String checklistUserGroupId;

	/**
	 * Boxed Boolean, so unlike the primitive flags elsewhere it can be null. Unboxing it unchecked
	 * can throw a NullPointerException.
	 */
	@a_2
	@c_2("checklistViewStatus")
	private Boolean checklistViewStatus;

	@a_2
	@c_2("status")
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
