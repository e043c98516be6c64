/*
 * Maps one lost-and-found entry, an id and a description, from Gson with getters only and no
 * setters.
 */
package com.elrevio.messageboxcore.apis_new.modules.authentication.response_models.me;

import com.google.gson.annotations.SerializedName;

public class LostAndFoundItem{

	@SerializedName("description")
	private String description;

	@SerializedName("id")
	private String id;

	public String getDescription(){
		return description;
	}

	public String getId(){
		return id;
	}
}
