/*
 * One route of rooms inside a DataItem: pathId and pathName label it, and rooms lists its
 * RoomsItem entries, all read from JSON by Gson.
 */
package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.get_rooms;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PathItem implements Serializable {

	@SerializedName("pathName")
	private String pathName;

	/**
	 * Stays null when the JSON has no rooms key, so code that loops over it must check for null
	 * first.
	 */
	@SerializedName("rooms")
	private List<RoomsItem> rooms;

	@SerializedName("pathId")
	private String pathId;

	public String getPathId(){
		return pathId;
	}

	public String getPathName(){
		return pathName;
	}

	public List<RoomsItem> getRooms(){
		return rooms;
	}

	public void setPathId(String pathId) {
		this.pathId = pathId;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public void setRooms(List<RoomsItem> rooms) {
		this.rooms = rooms;
	}
}
