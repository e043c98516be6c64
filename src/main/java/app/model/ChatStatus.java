/*
 * Gson-mapped read and delivered receipt lists for a message; Gson leaves a list null when its key
 * is absent from the JSON.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatStatus {

    @SerializedName("read")
    private List<ReadReceipt> read;

    @SerializedName("delivered")
    private List<DeliveredReceipt> delivered;

    public List<DeliveredReceipt> getDelivered() {
        return delivered;
    }

    public List<ReadReceipt> getRead() {
        return read;
    }
}
