package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import java.io.Serializable;

import annotations.JsonField;

/**
 * Display state of a request's current status as sent by the server.
 */
public class CurrentStatus implements Serializable {

	@JsonField("button")
	private String button;

	/**
	 * The JSON key is all lower case "colorcode" while the field is camel case; the key must stay
	 * exactly as written to bind.
	 */
	@JsonField("colorcode")
	private String colorCode;

	@JsonField("key")
	private String key;

	@JsonField("label")
	private String label;

	@JsonField("microId")
	private String microId;

	public String getButton() {
		return button;
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public String getMicroId() {
		return microId;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMicroId(String microId) {
		this.microId = microId;
	}
}
