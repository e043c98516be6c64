package app.chat.model3;

import json.JsonField;

import java.util.ArrayList;

/**
 * Result block of the chat list; the data list may be null if the JSON has no "data" key.
 */
public class ChatListResult {

    @JsonField("statusCode")
    private String statusCode;

    @JsonField("message")
    private String message;

    @JsonField("data")
    private ArrayList<ChatDetails> data;

    public ArrayList getData() {
        return data;
    }
}
