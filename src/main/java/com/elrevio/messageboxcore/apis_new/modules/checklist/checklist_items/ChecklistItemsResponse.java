/*
 * Top-level envelope for a checklist items reply, holding a status string, a version string, and
 * the nested Result that carries the data, message and numeric status code.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ChecklistItemsResponse implements Serializable{

	@SerializedName("result")
	private Result result;

	@SerializedName("status")
	private String status;

	@SerializedName("version")
	private String version;

	public Result getResult() {
		return result;
	}

	public String getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Prints the nested Result through its own toString, so the whole checklist tree is expanded.
	 */
	@Override
	public String toString() {
		return
				"ChecklistItemsResponse{" +
						"result = '" + result + '\'' +
						",version = '" + version + '\'' +
						",status = '" + status + '\'' +
						"}";
	}
}
