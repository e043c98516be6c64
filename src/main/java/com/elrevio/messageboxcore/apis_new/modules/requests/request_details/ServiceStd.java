/*
 * Holds one service standard record as four string fields that Gson reads from, and writes to, the
 * JSON keys named in the annotations. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still maps all four.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceStd implements Serializable {

	/**
	 * A key missing from the JSON leaves its field null.
	 */
	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("name")
	private String name;

	@Expose
	@SerializedName("serviceStandard")
	private String serviceStandard;

	@Expose
	@SerializedName("unit")
	private String unit;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getServiceStandard() {
		return serviceStandard;
	}

	public String getUnit() {
		return unit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServiceStandard(String serviceStandard) {
		this.serviceStandard = serviceStandard;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
