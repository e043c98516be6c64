package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One asset image as Gson binds it: a file name, an "awsUrl" link and a thumbnail link.
 */
public class ImagesItem implements Serializable {

	@SerializedName("awsUrl")
	private String awsUrl;

	@SerializedName("fileName")
	private String fileName;

	/**
	 * Bound to the JSON key "awsThumbUrl", and getThumbFileName returns exactly what that key
	 * carries.
	 */
	@SerializedName("awsThumbUrl")
	private String thumbFileName;

	public String getAwsUrl(){
		return awsUrl;
	}

	public String getFileName(){
		return fileName;
	}

	public String getThumbFileName() {
		return thumbFileName;
	}
}
