/*
 * Innermost service-area record, filled by Gson from the data object of ResponseBody, with a
 * getter for each of its four fields.
 */
package app.response.model;

import com.google.gson.annotations.SerializedName;

public class ServiceAreaInfo {

  @SerializedName("serviceAreaName")
  private String serviceAreaName;
  /**
   * This is a primitive int, so a reply missing userId yields 0 rather than null.
   */
  @SerializedName("userId")
  private int userId;
  @SerializedName("serviceAreaId")
  private String serviceAreaId;
  @SerializedName("guestName")
  private String guestName;

  public String getGuestName(){
    return guestName; }

  public String getServiceAreaId() {
    return serviceAreaId;
  }

  public String getServiceAreaName() {
    return serviceAreaName;
  }

  public int getUserId() {
    return userId;
  }
}
