/*
 * Gson-mapped chat message holding its chatStatus receipts and a messageid; only the status has a
 * getter.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ChatMessage {

     @SerializedName("chatStatus")
     private ChatStatus status;

     @SerializedName("messageid")
     private String messageId;

    public ChatStatus getStatus() {
        return status;
    }
}
