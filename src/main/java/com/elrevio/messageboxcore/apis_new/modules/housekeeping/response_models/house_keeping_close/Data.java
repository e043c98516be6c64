package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;
import java.util.List;

import qe.c_2;

/**
 * Message data returned when housekeeping is closed; keys keep the server's spelling, such as
 * utcTme and lowercase ids, so renaming a c_2 value would stop that field from being filled.
 */
public class Data implements Serializable {

	@c_2("messageId")
	private String messageId;

	@c_2("internalChatId")
	private String internalChatId;

	@c_2("chatMessage")
	private String chatMessage;

	@c_2("utcTme")
	private String utcTme;

	@c_2("companylocationid")
	private String companylocationid;

	@c_2("requests")
	private Requests requests;

	/**
	 * A primitive boolean, so it reads false when isrerouted is absent.
	 */
	@c_2("isrerouted")
	private boolean isrerouted;

	@c_2("categoryid")
	private String categoryid;

	@c_2("status")
	private String status;

	@c_2("targetuserid")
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
	 * Builds the text by string concatenation, so null fields print as null, and requests adds its
	 * own toString output.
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
