/*
 * One keyed group in the get-rooms response: Gson fills key and a list of PathItem paths from the
 * JSON keys named in SerializedName.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DataItem implements Serializable {

	@SerializedName("rooms")
	private List<PathItem> rooms;

	@SerializedName("key")
	private String key;

	public String getKey(){
		return key;
	}

	public List<PathItem> getRooms(){
		return rooms;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setRooms(List<PathItem> rooms) {
		this.rooms = rooms;
	}

	/**
	 * PathItem defines no toString, so each path in rooms prints as its class name and hash code.
	 */
	@Override
 	public String toString(){
		return 
			"DataItem{" + 
			"rooms = '" + rooms + '\'' + 
			",key = '" + key + '\'' + 
			"}";
		}
}
