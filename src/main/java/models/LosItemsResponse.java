package models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The reply of the log book matches call: status, and in data the suggested lost-and-found
 * matches.
 */
public class LosItemsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    /**
     * The data block: the list of matches.
     */
    public static class Data {

        @SerializedName("items")
        private ArrayList<LosItem> items = new ArrayList<>();

        public ArrayList<LosItem> getItems() {
            return items;
        }
    }
}
