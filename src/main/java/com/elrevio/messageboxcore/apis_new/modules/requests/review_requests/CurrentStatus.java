/*
 * Describes a request's current status as five strings: button, color code, key, label and micro
 * id. Gson reads them from the currentStatus key of a review item.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.review_requests;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CurrentStatus implements Serializable {

	@SerializedName("button")
	private String button;

	/**
	 * The JSON key is the all-lowercase "colorcode", unlike the field name. Renaming the field is
	 * harmless, but changing the annotation string changes the key Gson reads and writes.
	 */
	@SerializedName("colorcode")
	private String colorCode;

	@SerializedName("key")
	private String key;

	@SerializedName("label")
	private String label;

	@SerializedName("microId")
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
