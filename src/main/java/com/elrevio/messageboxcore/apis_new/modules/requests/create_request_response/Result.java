/*
 * Holds the result of a create-request reply. Gson fills each field from the JSON key named in its
 * SerializedName, and a key absent from the reply leaves the field at its Java default of null,
 * false or 0. The getters and setters are plain field access, and toString prints every field for
 * logs.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Java serialization of an instance also needs any non-null AssignedUser and Data it holds to be
 * serializable.
 */
public class Result implements Serializable {

	@SerializedName("assignedUser")
	private AssignedUser assignedUser;

	@SerializedName("chatMetaData")
	private String chatMetaData;

	@SerializedName("data")
	private Data data;

	@SerializedName("hasUserAccess")
	private boolean hasUserAccess;

	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("isAutoAssign")
	private boolean isAutoAssign;

	@Override
	public String toString() {
		// Every value is wrapped in single quotes whatever its type, so a statusCode of 200 prints
		// as statusCode = '200' and a missing message prints as message = 'null'. Nested objects
		// print through their own toString.
		return "Result{" +
				"uR_UserId = '" + uRUserId + '\'' +
				",data = '" + data + '\'' +
				",requestId = '" + requestId + '\'' +
				",hasUserAccess = '" + hasUserAccess + '\'' +
				",messageId = '" + messageId + '\'' +
				",internalChatId = '" + internalChatId + '\'' +
				",message = '" + message + '\'' +
				",assignedUser = '" + assignedUser + '\'' +
				",isGroupAutoAssign = '" + isGroupAutoAssign + '\'' +
				",statusCode = '" + statusCode + '\'' +
				",isAutoAssign = '" + isAutoAssign + '\'' +
				"}";
	}

	@SerializedName("messageId")
	private String messageId;

	@SerializedName("message")
	private String message;

	/**
	 * This JSON key begins with upper-case UR_, unlike the other keys, so the annotation text must
	 * match exactly or the value stays null.
	 */
	@SerializedName("UR_UserId")
	private String uRUserId;

	/**
	 * This is an int, so a reply without statusCode reads as 0, which can't be told apart from an
	 * explicit 0.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	@SerializedName("requestId")
	private String requestId;

	@SerializedName("isGroupAutoAssign")
	private boolean isGroupAutoAssign;

	public AssignedUser getAssignedUser(){
		return assignedUser;
	}

	public String getChatMetaData(){
		return chatMetaData;
	}

	public Data getData(){
		return data;
	}

	public boolean isHasUserAccess(){
		return hasUserAccess;
	}

	public String getInternalChatId(){
		return internalChatId;
	}

	public boolean isIsAutoAssign(){
		return isAutoAssign;
	}

	public String getMessageId(){
		return messageId;
	}

	public String getMessage(){
		return message;
	}

	public String getURUserId(){
		return uRUserId;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public String getRequestId(){
		return requestId;
	}

	public boolean isIsGroupAutoAssign(){
		return isGroupAutoAssign;
	}

	public void setAssignedUser(AssignedUser assignedUser) {
		this.assignedUser = assignedUser;
	}

	public void setChatMetaData(String chatMetaData) {
		this.chatMetaData = chatMetaData;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public void setHasUserAccess(boolean hasUserAccess) {
		this.hasUserAccess = hasUserAccess;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setIsAutoAssign(boolean isAutoAssign) {
		this.isAutoAssign = isAutoAssign;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setURUserId(String uRUserId) {
		this.uRUserId = uRUserId;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setIsGroupAutoAssign(boolean isGroupAutoAssign) {
		this.isGroupAutoAssign = isGroupAutoAssign;
	}
}
