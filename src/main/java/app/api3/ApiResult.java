/*
 * Gson-mapped result body carrying a status code, a message and a ChatAdapter list; only the list
 * is exposed, typed as a raw List.
 */
package app.api3;

import java.util.List;

import adapters.ChatAdapter;

import com.google.gson.annotations.SerializedName;

public class ApiResult {
    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("items")
    private List<ChatAdapter> items;

    @SerializedName("message")
    private String message;

    public List getItems() {
        return items;
    }
}
