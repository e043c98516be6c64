package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import json.JsonField;

/**
 * Body of an asset history reply; unlike the asset details body, "count" is a String here.
 */
public class Result implements Serializable{

	/**
	 * Elements are typed Object, so their shape is left to whatever the JSON binder produces.
	 */
	@JsonField("assets")
	private List<Object> assets;

	@JsonField("count")
	private String count;

	@JsonField("data")
	private ArrayList<AssetsHistoryDataItem> data;

	@JsonField("message")
	private String message;

	public List<Object> getAssets(){
		return assets;
	}

	public String getCount(){
		return count;
	}

	public ArrayList<AssetsHistoryDataItem> getData(){
		return data;
	}

	public String getMessage(){
		return message;
	}

}
