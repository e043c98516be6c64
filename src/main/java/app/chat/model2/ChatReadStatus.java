/*
 * Holds a message's delivery and read counters, parsed by Gson from the chatStatus object. Each
 * int stays 0 when its key is missing, and groupUsersCount has no getter.
 */
package app.chat.model2;

import com.google.gson.annotations.SerializedName;

public class ChatReadStatus {


    @SerializedName("delivered")
    private int delivered;

    @SerializedName("read")
    private int read;

    @SerializedName("groupUsersCount")
    private int groupUsersCount;

    @SerializedName("deliveredAll")
    private int deliveredAll;

    @SerializedName("readAll")
    private int readAll;

    public int getDelivered() {
        return delivered;
    }

    public int getDeliveredAll() {
        return deliveredAll;
    }

    public int getRead() {
        return read;
    }

    public int getReadAll() {
        return readAll;
    }

}
