package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_input_items;

import java.io.Serializable;
import java.util.ArrayList;

import qe.c_2;

/**
 * Handover log definition whose formConfig lists the fields a user fills in; timestamps and user
 * ids stay as strings.
 */
public class HandoverLog implements Serializable{

	@c_2("companyLocationId")
	private String companyLocationId;

	@c_2("companyLocationName")
	private String companyLocationName;

	@c_2("createdAt")
	private String createdAt;

	@c_2("createdBy")
	private String createdBy;

	@c_2("formConfig")
	private ArrayList<FormConfigItem> formConfig;

	@c_2("id")
	private String id;

	@c_2("logName")
	private String logName;

	@c_2("updatedAt")
	private String updatedAt;

	@c_2("updatedBy")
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
	 * Returns the list as held, so callers share it; null when formConfig is missing from the
	 * response.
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
