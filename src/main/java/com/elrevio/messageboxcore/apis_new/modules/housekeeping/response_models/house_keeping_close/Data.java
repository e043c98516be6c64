/*
 * Message data carried by a housekeeping-close response: a nested Requests object, a list of
 * target user ids and a reroute flag, among plain strings. Every field has a plain getter and
 * setter, so the object can be read from JSON by Gson or built and changed by hand. toString
 * prints every field.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Message data returned when housekeeping is closed; keys keep the server's spelling, such as
 * utcTme and lowercase ids, so renaming a SerializedName value would stop that field from being
 * filled.
 */
public class Data implements Serializable {

	@SerializedName("messageId")
	private String messageId;

	@SerializedName("internalChatId")
	private String internalChatId;

	@SerializedName("chatMessage")
	private String chatMessage;

	@SerializedName("utcTme")
	private String utcTme;

	@SerializedName("companylocationid")
	private String companylocationid;

	@SerializedName("requests")
	private Requests requests;

	/**
	 * A primitive boolean, so a response without this key reads as false and cannot be told apart
	 * from an explicit false.
	 */
	@SerializedName("isrerouted")
	private boolean isrerouted;

	@SerializedName("categoryid")
	private String categoryid;

	@SerializedName("status")
	private String status;

	/**
	 * The setter stores the list and the getter returns it as given, with no copy, so a caller's
	 * later changes to the list show up here.
	 */
	@SerializedName("targetuserid")
	private List<String> targetuserid;

	public String getMessageId() {
		return messageId;
	}

	public String getInternalChatId() {
		return internalChatId;
	}

	public String getChatMessage() {
		return chatMessage;
	}

	public String getUtcTme() {
		return utcTme;
	}

	public String getCompanylocationid() {
		return companylocationid;
	}

	public Requests getRequests() {
		return requests;
	}

	/**
	 * The getter adds the bean prefix is to the field name, which gives isIsrerouted.
	 */
	public boolean isIsrerouted() {
		return isrerouted;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getStatus() {
		return status;
	}

	public List<String> getTargetuserid() {
		return targetuserid;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setInternalChatId(String internalChatId) {
		this.internalChatId = internalChatId;
	}

	public void setChatMessage(String chatMessage) {
		this.chatMessage = chatMessage;
	}

	public void setUtcTme(String utcTme) {
		this.utcTme = utcTme;
	}

	public void setCompanylocationid(String companylocationid) {
		this.companylocationid = companylocationid;
	}

	public void setRequests(Requests requests) {
		this.requests = requests;
	}

	public void setIsrerouted(boolean isrerouted) {
		this.isrerouted = isrerouted;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTargetuserid(List<String> targetuserid) {
		this.targetuserid = targetuserid;
	}

	/**
	 * Each value is wrapped in single quotes whatever its type, and a null field prints as 'null'.
	 * requests uses Requests.toString and targetuserid the list's own form, so the two ids u1 and
	 * u2 give targetuserid = '[u1, u2]'.
	 */
	@Override
	public String toString(){
		return 
				"Data{" +
				"messageId = '" + messageId + '\'' + 
				",internalChatId = '" + internalChatId + '\'' + 
				",chatMessage = '" + chatMessage + '\'' +
				",utcTme = '" + utcTme + '\'' + 
				",companylocationid = '" + companylocationid + '\'' +
				",requests = '" + requests + '\'' +
				",isrerouted = '" + isrerouted + '\'' +
				",categoryid = '" + categoryid + '\'' +
				",status = '" + status + '\'' +
				",targetuserid = '" + targetuserid + '\'' +
				"}";
		}
}
