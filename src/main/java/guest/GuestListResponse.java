package guest;

import java.util.List;

import json.JsonField;

public class GuestListResponse {

    @JsonField("statusCode")
   private String statusCode;
    @JsonField("message")
   private String message;
    @JsonField("guest")
   private List<GuestItem>  guests;

   /**
    * The elements are GuestItem objects parsed from the "guest" JSON key.
    */
   public List getGuests() {
      return guests;
   }
}
