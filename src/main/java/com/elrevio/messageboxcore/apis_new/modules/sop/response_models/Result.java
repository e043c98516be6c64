package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;

import json.JsonField;

/**
 * SOP result block, read-only; statusCode defaults to 0 when the key is absent, which cannot be
 * told apart from a real 0.
 */
public class Result implements Serializable {

	@JsonField("message")
	private String message;

	@JsonField("sop")
	private Sop sop;

	@JsonField("statusCode")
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
