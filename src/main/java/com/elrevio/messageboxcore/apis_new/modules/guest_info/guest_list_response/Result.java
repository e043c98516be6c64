/*
 * Wraps a guest list response: a status code, a message and the GuestListItem entries read from
 * the JSON key guest_list.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.guest_list_response;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Getter
@Setter
public class Result implements Serializable {

    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * This is null when guest_list is absent from the JSON.
     */
    @Expose
    @SerializedName("guest_list")
    private List<GuestListItem> guestList = null;

}
