/*
 * Gson model for the result block of a chat list response; it holds the ChatDetails entries, and
 * getData returns them as a raw ArrayList.
 */
package app.chat.model3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChatListResult {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private ArrayList<ChatDetails> data;

    public ArrayList getData() {
        return data;
    }
}
