/*
 * Holds the minibar rooms payload: a count, a status code and the list of MinibarRoomsItem
 * entries. count and statusCode are primitive ints, so missing keys read as 0, while rooms stays
 * null when absent.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.minibar_rooms;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
	@SerializedName("count")
	private int count;
	@SerializedName("rooms")
	private List<MinibarRoomsItem> rooms;
	@SerializedName("statusCode")
	private int statusCode;

	public int getCount() {
		return count;
	}

	public List<MinibarRoomsItem> getRooms() {
		return rooms;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
