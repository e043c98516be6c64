/*
 * Holds the Gson-mapped result of a scheduled-request update: a list of ChatDataItem2 entries, a
 * message and a numeric status code. Getters and setters give plain field access, and toString
 * prints all three fields.
 */
package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_update;

import app.api.ChatDataItem2;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("chatData")
	private List<ChatDataItem2> chatData;

	@SerializedName("message")
	private String message;

	/**
	 * A primitive int, so a response without this key leaves it at 0 instead of null.
	 */
	@SerializedName("statusCode")
	private int statusCode;

	public List<ChatDataItem2> getChatData(){
		return chatData;
	}

	public String getMessage(){
		return message;
	}

	public int getStatusCode(){
		return statusCode;
	}

	public void setChatData(List<ChatDataItem2> chatData) {
		this.chatData = chatData;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	@Override
 	public String toString(){
		return 
			"Result{" + 
			"chatData = '" + chatData + '\'' +
			",message = '" + message + '\'' + 
			",statusCode = '" + statusCode + '\'' + 
			"}";
		}
}
