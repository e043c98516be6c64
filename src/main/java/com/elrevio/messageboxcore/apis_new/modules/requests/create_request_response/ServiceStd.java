/*
 * Describes one service standard in a create-request reply: its id, name, standard and unit, which
 * Gson maps from the named JSON keys. All four are text and stay null when their key is missing.
 */
package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ServiceStd implements Serializable {

	@SerializedName("unit")
	private String unit;

	@SerializedName("serviceStandard")
	private String serviceStandard;

	@SerializedName("name")
	private String name;

	@SerializedName("id")
	private String id;

	@Override
	public String toString() {
		// Each value is quoted, so an absent unit prints as unit = 'null' rather than being left
		// out.
		return "ServiceStd{" +
				"unit = '" + unit + '\'' +
				",serviceStandard = '" + serviceStandard + '\'' +
				",name = '" + name + '\'' +
				",id = '" + id + '\'' +
				"}";
	}

	public String getUnit(){
		return unit;
	}

	public String getServiceStandard(){
		return serviceStandard;
	}

	public String getName(){
		return name;
	}

	public String getId(){
		return id;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setServiceStandard(String serviceStandard) {
		this.serviceStandard = serviceStandard;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
}
