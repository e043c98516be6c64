package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_sections;

import java.io.Serializable;

import qe.c_2;

/**
 * One section entry; formConfig is left as Object here, unlike the list typed in HandoverLog.
 */
public class HandoverLogItem implements Serializable{

	@c_2("companyLocationId")
	private String companyLocationId;

	@c_2("companyLocationName")
	private String companyLocationName;

	@c_2("createdAt")
	private String createdAt;

	@c_2("createdBy")
	private String createdBy;

	@c_2("formConfig")
	private Object formConfig;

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
