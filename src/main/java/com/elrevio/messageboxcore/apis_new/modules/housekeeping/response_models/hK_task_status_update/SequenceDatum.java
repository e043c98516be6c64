/*
 * One row of sequence data made of id, staffId, taskStatus and sequence, all strings. Gson can
 * read it from JSON, or code can build it directly through its constructor, and the same keys are
 * used both ways.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SequenceDatum implements Serializable {

    @Expose
    @SerializedName("id")
	private String id;

    @Expose
    @SerializedName("staffId")
	private String staffId;

    @Expose
    @SerializedName("taskStatus")
	private String taskStatus;

    @Expose
    @SerializedName("sequence")
	private String sequence;

	// The only constructor takes all four values in the order id, staffId, taskStatus, sequence;
	// because all of them are Strings, swapping two arguments still compiles without error.
	public SequenceDatum(String id, String staffId, String taskStatus, String sequence) {
		this.id = id;
		this.staffId = staffId;
		this.taskStatus = taskStatus;
		this.sequence = sequence;
	}

	public String getId() {
		return id;
	}

	public String getSequence() {
		return sequence;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public void setTaskStatus(String taskStatus) {
		this.taskStatus = taskStatus;
	}
}
