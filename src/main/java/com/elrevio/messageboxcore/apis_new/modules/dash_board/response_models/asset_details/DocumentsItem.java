/*
 * One document attached to an asset: its file name, file path and "awsUrl" link, plus an untyped
 * thumbnail.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DocumentsItem implements Serializable {

	@SerializedName("awsUrl")
	private String awsUrl;

	@SerializedName("fileName")
	private String fileName;

	@SerializedName("filePath")
	private String filePath;

	/**
	 * Typed as Object, so Gson stores whatever JSON shape arrives, or null; callers must check its
	 * runtime type.
	 */
	@SerializedName("fileThumbnail")
	private Object fileThumbnail;

	public String getAwsUrl(){
		return awsUrl;
	}

	public String getFileName(){
		return fileName;
	}

	public String getFilePath(){
		return filePath;
	}

	public Object getFileThumbnail(){
		return fileThumbnail;
	}
}
