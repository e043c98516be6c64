/*
 * One handover log definition as Gson reads it, with its location, audit fields and a formConfig
 * list of FormConfigItem entries describing the form's inputs. Fields whose keys are absent from
 * the JSON stay null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class HandoverLog implements Serializable{

	@SerializedName("companyLocationId")
	private String companyLocationId;

	@SerializedName("companyLocationName")
	private String companyLocationName;

	@SerializedName("createdAt")
	private String createdAt;

	@SerializedName("createdBy")
	private String createdBy;

	/**
	 * Declared as ArrayList, so Gson builds a concrete ArrayList of FormConfigItem objects, not
	 * untyped maps.
	 */
	@SerializedName("formConfig")
	private ArrayList<FormConfigItem> formConfig;

	@SerializedName("id")
	private String id;

	@SerializedName("logName")
	private String logName;

	@SerializedName("updatedAt")
	private String updatedAt;

	@SerializedName("updatedBy")
	private String updatedBy;

	public String getCompanyLocationId(){
		return companyLocationId;
	}

	public String getCompanyLocationName(){
		return companyLocationName;
	}

	public String getCreatedAt(){
		return createdAt;
	}

	public String getCreatedBy(){
		return createdBy;
	}

	/**
	 * Returns the live list, not a copy, so a FormConfigItem.setValue call through it changes this
	 * object; the result is null when the response had no formConfig key.
	 */
	public ArrayList<FormConfigItem> getFormConfig(){
		return formConfig;
	}

	public String getId(){
		return id;
	}

	public String getLogName(){
		return logName;
	}

	public String getUpdatedAt(){
		return updatedAt;
	}

	public String getUpdatedBy(){
		return updatedBy;
	}
}
