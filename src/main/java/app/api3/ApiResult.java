package app.api3;

import java.util.List;

import json.JsonField;

public class ApiResult {
    @JsonField("statusCode")
    private int statusCode;

    @JsonField("items")
    private List<ChatAdapter> items;

    @JsonField("message")
    private String message;

    /**
     * Returns the raw list, so callers must cast its elements themselves.
     */
    public List getItems() {
        return items;
    }
}
