package app.response.model;

import qe.c_2;

/**
 * Profile payload; userId is a primitive int, so a JSON value missing from the payload reads as 0,
 * not null.
 */
public class ServiceAreaInfo {

  @c_2("serviceAreaName")
  private String serviceAreaName;
  @c_2("userId")
  private int userId;
  @c_2("serviceAreaId")
  private String serviceAreaId;
  @c_2("guestName")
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
