/*
 * Root of the SOP tree held by Result: an id, a name and the sections list in the order Gson read
 * them, each section holding its own items. Exposed through getters only.
 */
package com.elrevio.messageboxcore.apis_new.modules.sop.response_models;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Sop implements Serializable {

	@SerializedName("id")
	private String id;

	@SerializedName("name")
	private String name;

	@SerializedName("sections")
	private List<SectionsItem> sections;

	public String getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public List<SectionsItem> getSections(){
		return sections;
	}
}
