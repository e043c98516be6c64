/*
 * Inner result of the SOP items response: a message, the Sop tree, and an int status code that
 * reads 0 when the key is absent; read-only once deserialized.
 */
package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {

	@SerializedName("message")
	private String message;

	@SerializedName("sop")
	private Sop sop;

	@SerializedName("statusCode")
	private int statusCode;

	public String getMessage(){
		return message;
	}

	public Sop getSop(){
		return sop;
	}

	public int getStatusCode(){
		return statusCode;
	}
}
