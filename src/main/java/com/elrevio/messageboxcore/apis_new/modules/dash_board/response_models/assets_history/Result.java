/*
 * Body of an assets-history reply: the history rows under "data", a count sent as text, a message,
 * and an untyped "assets" array.
 */
package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.assets_history;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable{

	/**
	 * With List<Object>, Gson accepts any element shape, returning generic maps, strings or
	 * numbers instead of typed models.
	 */
	@SerializedName("assets")
	private List<Object> assets;

	@SerializedName("count")
	private String count;

	@SerializedName("data")
	private ArrayList<AssetsHistoryDataItem> data;

	@SerializedName("message")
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
