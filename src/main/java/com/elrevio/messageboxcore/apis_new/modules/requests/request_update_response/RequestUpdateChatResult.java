/*
 * Holds the result body of a request-update reply: status code, message, new request id,
 * auto-assign flags, chat metadata and the list of chat entries. Gson builds it inside
 * RequestUpdateResponse and fills the list with RequestUpdateChatDataItem objects.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_update_response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RequestUpdateChatResult implements Serializable{

	@SerializedName("chatMetaData")
	private String chatMetaData;

	/**
	 * Stays null when the key is absent, while an empty JSON array gives an empty list, so callers
	 * must test for both.
	 */
	@SerializedName("data")
	private List<RequestUpdateChatDataItem> data;

	/**
	 * Primitive, so a missing key reads as false, which cannot be told apart from an explicit
	 * false. isGroupAutoAssign behaves the same way.
	 */
	@SerializedName("isAutoAssign")
	private boolean isAutoAssign;

	@SerializedName("isGroupAutoAssign")
	private boolean isGroupAutoAssign;

	@SerializedName("message")
	private String message;

	@SerializedName("newRequestId")
	private String newRequestId;

	/**
	 * Primitive int, so a missing key leaves 0.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	public String getChatMetaData() {
		return chatMetaData;
	}

	public List<RequestUpdateChatDataItem> getData(){
		return data;
	}

	public String getMessage(){
		return message;
	}

	public String getNewRequestId(){
		return newRequestId;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public boolean isIsAutoAssign() {
		return isAutoAssign;
	}

	public boolean isIsGroupAutoAssign() {
		return isGroupAutoAssign;
	}

	public void setChatMetaData(String chatMetaData) {
		this.chatMetaData = chatMetaData;
	}

	public void setData(List<RequestUpdateChatDataItem> data) {
		this.data = data;
	}

	public void setIsAutoAssign(boolean isAutoAssign) {
		this.isAutoAssign = isAutoAssign;
	}

	public void setIsGroupAutoAssign(boolean isGroupAutoAssign) {
		this.isGroupAutoAssign = isGroupAutoAssign;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNewRequestId(String newRequestId) {
		this.newRequestId = newRequestId;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
