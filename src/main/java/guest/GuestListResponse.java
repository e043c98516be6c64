/*
 * Gson model of the result block, holding a status code, a message and guests read from the
 * "guest" key.
 */
package guest;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GuestListResponse {

    @SerializedName("statusCode")
   private String statusCode;
    @SerializedName("message")
   private String message;
    @SerializedName("guest")
   private List<GuestItem>  guests;

   /**
    * Returns a raw List, which is null when "guest" is missing.
    */
   public List getGuests() {
      return guests;
   }
}
