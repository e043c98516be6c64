/*
 * Maps one selectable option of a checklist item, with its description, weight, status, input data
 * and its status, a comment, and a list of images. Gson fills it, and only getters are provided.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChecklistOptionItem implements Serializable {

	@SerializedName("checklistItemId")
	private String checklistItemId;

	@SerializedName("comment")
	private String comment;

	@SerializedName("description")
	private String description;

	@SerializedName("id")
	private String id;

	/**
	 * Null when the "images" key is absent, so check it before iterating.
	 */
	@SerializedName("images")
	private List<ChecklistOptionImagesItem> images;

	@SerializedName("inputData")
	private String inputData;

	@SerializedName("inputDataStatus")
	private String inputDataStatus;

	@SerializedName("status")
	private String status;

	/**
	 * Weight arrives as a String and must be parsed before doing arithmetic. It is not overridden
	 * by a toString, so printing an option shows only the default class name and hash.
	 */
	@SerializedName("weight")
	private String weight;

	public String getChecklistItemId() {
		return checklistItemId;
	}

	public String getComment() {
		return comment;
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public List<ChecklistOptionImagesItem> getImages() {
		return images;
	}

	public String getInputData() {
		return inputData;
	}

	public String getInputDataStatus() {
		return inputDataStatus;
	}

	public String getStatus() {
		return status;
	}

	public String getWeight() {
		return weight;
	}
}
