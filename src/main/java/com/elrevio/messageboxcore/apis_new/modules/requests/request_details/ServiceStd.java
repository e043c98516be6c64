package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;

import annotations.StringEncoder;
import annotations.JsonField;

public class ServiceStd implements Serializable {

	@StringEncoder
	@JsonField("id")
	private String id;

	@StringEncoder
	@JsonField("name")
	private String name;

	@StringEncoder
	@JsonField("serviceStandard")
	private String serviceStandard;

	@StringEncoder
	@JsonField("unit")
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
