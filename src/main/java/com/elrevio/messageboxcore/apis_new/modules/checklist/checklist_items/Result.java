/*
 * Inner result block of the checklist reply, holding the CheckListData payload, a message and an
 * int status code. All are read-only after Gson fills them.
 */
package com.elrevio.messageboxcore.apis_new.modules.checklist.checklist_items;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Result implements Serializable {
    @SerializedName("data")
    private CheckListData data;

    @SerializedName("message")
    private String message;

    /**
     * Primitive int, so a missing "statusCode" reads as 0. The toString method wraps it in quotes
     * like the string fields.
     */
    @SerializedName("statusCode")
    private int statusCode;

    public CheckListData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return
                "Result{" +
                        "data = '" + data + '\'' +
                        ",message = '" + message + '\'' +
                        ",statusCode = '" + statusCode + '\'' +
                        "}";
    }
}
