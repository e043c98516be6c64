package responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import chatlist.ChatContact;

/**
 * Result block of the chat-users answer; chats is null if the JSON has no "chats" key.
 */
public class ChatsResult {

    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("message")
    private String message;

    @SerializedName("chats")
    private ArrayList<ChatContact> chats;

    public ArrayList<ChatContact> getChats() {
        return chats;
    }
}
