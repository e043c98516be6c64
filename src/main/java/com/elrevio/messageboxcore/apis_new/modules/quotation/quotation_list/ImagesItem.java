package com.elrevio.messageboxcore.apis_new.modules.quotation.quotation_list;

import java.io.Serializable;

import json.JsonField;

/**
 * Image reference on a quotation item. img and thumb are fixed once built; only localPath changes
 * after construction.
 */
public class ImagesItem implements Serializable{

	@JsonField("img")
	private final String img;

	@JsonField("thumb")
	private final String thumb;

	/**
	 * The path to a local copy of the image. It can be set after the item exists and may be null.
	 */
	@JsonField("localPath")
	private String localPath;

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
