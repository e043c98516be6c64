/*
 * One handover log in the sections list, with the same keys as the single HandoverLog of the
 * input-items call; fields absent from the JSON stay null.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class HandoverLogItem implements Serializable{

	@SerializedName("companyLocationId")
	private String companyLocationId;

	@SerializedName("companyLocationName")
	private String companyLocationName;

	@SerializedName("createdAt")
	private String createdAt;

	@SerializedName("createdBy")
	private String createdBy;

	/**
	 * Typed as Object, unlike the FormConfigItem list in HandoverLog. Gson therefore keeps
	 * whatever JSON it finds here in its default form, such as a list of maps for an array, and
	 * callers must cast or convert it.
	 */
	@SerializedName("formConfig")
	private Object formConfig;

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

	public Object getFormConfig(){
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
