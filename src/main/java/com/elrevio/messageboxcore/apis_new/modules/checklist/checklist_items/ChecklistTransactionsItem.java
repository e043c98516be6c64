/*
 * Maps one recorded answer to a checklist item, with its input, status, comment and attached
 * images. Gson fills it, and only getters are provided, so the values stay as received.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ChecklistTransactionsItem implements Serializable {

	@SerializedName("checklistTransactionComment")
	private String checklistTransactionComment;

	@SerializedName("checklistTransactionId")
	private String checklistTransactionId;

	/**
	 * Null when "checklistTransactionImages" is absent, so guard before iterating.
	 */
	@SerializedName("checklistTransactionImages")
	private List<ChecklistTransactionImagesItem> checklistTransactionImages;

	@SerializedName("checklistTransactionInput")
	private String checklistTransactionInput;

	@SerializedName("checklistTransactionStatus")
	private String checklistTransactionStatus;

	public String getChecklistTransactionComment() {
		return checklistTransactionComment;
	}

	public String getChecklistTransactionId() {
		return checklistTransactionId;
	}

	public List<ChecklistTransactionImagesItem> getChecklistTransactionImages() {
		return checklistTransactionImages;
	}

	public String getChecklistTransactionInput() {
		return checklistTransactionInput;
	}

	public String getChecklistTransactionStatus() {
		return checklistTransactionStatus;
	}

	/**
	 * Includes all five fields, and the image list prints by calling each
	 * ChecklistTransactionImagesItem's toString.
	 */
	@Override
	public String toString() {
		return
				"ChecklistTransactionsItem{" +
						"checklistTransactionInput = '" + checklistTransactionInput + '\'' +
						",checklistTransactionId = '" + checklistTransactionId + '\'' +
						",checklistTransactionStatus = '" + checklistTransactionStatus + '\'' +
						",checklistTransactionComment = '" + checklistTransactionComment + '\'' +
						",checklistTransactionImages = '" + checklistTransactionImages + '\'' +
						"}";
	}
}
