/*
 * Holds one set of room readings that Gson decodes from capitalized JSON keys such as ActualTemp
 * and Dnd. There are getters only, so values come only from Gson filling the fields by reflection.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Data implements Serializable {
	/**
	 * Set points and temperatures are kept as strings, so a numeric comparison needs the caller to
	 * parse them first.
	 */
	@SerializedName("ActiveSetPoint")
	private String activeSetPoint;
	@SerializedName("ActualTemp")
	private String actualTemp;
	/**
	 * Primitive boolean: a missing Dnd key leaves false, so an absent value and false look the
	 * same to callers. The same holds for Mur and Presence.
	 */
	@SerializedName("Dnd")
	private boolean dnd;
	@SerializedName("FanSpeed")
	private String fanSpeed;
	@SerializedName("Mur")
	private boolean mur;
	@SerializedName("Presence")
	private boolean presence;
	@SerializedName("SetPoint")
	private String setPoint;
	@SerializedName("ThermostatId")
	private String thermostatId;
	@SerializedName("ValveStatus")
	private String valveStatus;
	@SerializedName("WindowState")
	private String windowState;

	public String getActiveSetPoint() {
		return activeSetPoint;
	}

	public String getActualTemp() {
		return actualTemp;
	}

	public String getFanSpeed() {
		return fanSpeed;
	}

	public String getSetPoint() {
		return setPoint;
	}

	public String getThermostatId() {
		return thermostatId;
	}

	public String getValveStatus() {
		return valveStatus;
	}

	public String getWindowState() {
		return windowState;
	}

	public boolean isDnd() {
		return dnd;
	}

	public boolean isMur() {
		return mur;
	}

	public boolean isPresence() {
		return presence;
	}
}
