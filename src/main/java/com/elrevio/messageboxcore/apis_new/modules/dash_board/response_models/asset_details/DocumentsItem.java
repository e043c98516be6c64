package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.asset_details;

import java.io.Serializable;

import json.JsonField;

/**
 * Attached document entry; "fileThumbnail" is typed Object because its JSON shape is not fixed
 * here.
 */
public class DocumentsItem implements Serializable {

	@JsonField("awsUrl")
	private String awsUrl;

	@JsonField("fileName")
	private String fileName;

	@JsonField("filePath")
	private String filePath;

	@JsonField("fileThumbnail")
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
