/*
 * Holds the "result" object of an asset-details reply as Gson binds it: an asset id, a count, a
 * message, and three nested lists of DataItem sections, DocumentsItem files and ImagesItem
 * pictures.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AssetsDetailsResult implements Serializable {

	@SerializedName("assetId")
	private String assetId;

	/**
	 * Declared as a primitive int, so a reply without a "count" key leaves it at 0 rather than
	 * null.
	 */
	@SerializedName("count")
	private int count;

	@SerializedName("data")
	private List<DataItem> data;

	@SerializedName("documents")
	private List<DocumentsItem> documents;

	@SerializedName("images")
	private ArrayList<ImagesItem> images;

	@SerializedName("message")
	private String message;

	public String getAssetId(){
		return assetId;
	}

	public int getCount(){
		return count;
	}

	public List<DataItem> getData(){
		return data;
	}

	public List<DocumentsItem> getDocuments(){
		return documents;
	}

	public ArrayList<ImagesItem> getImages(){
		return images;
	}

	public String getMessage(){
		return message;
	}
}
