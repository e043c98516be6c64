/*
 * One image of a quotation item: full-image and thumbnail references fixed at construction, plus a
 * local path that setLocalPath can change later.
 */
package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ImagesItem implements Serializable{

	@SerializedName("img")
	private final String img;

	@SerializedName("thumb")
	private final String thumb;

	@SerializedName("localPath")
	private String localPath;

	/**
	 * Gson finds no no-argument constructor here, so it builds instances without running this one
	 * and writes the fields directly.
	 */
	public ImagesItem(String img, String thumb, String localPath) {
		this.img = img;
		this.thumb = thumb;
		this.localPath = localPath;
	}

	public String getImg() {
		return img;
	}

	public String getLocalPath() {
		return localPath;
	}

	public String getThumb() {
		return thumb;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

}
