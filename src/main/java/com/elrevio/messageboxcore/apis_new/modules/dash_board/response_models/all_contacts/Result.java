package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.all_contacts;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the all-contacts response.
 */
public class Result implements Serializable {
    @SerializedName("contactList")
    private List<AllContactListItem> contactList;

    public List<AllContactListItem> getContactList() {
        return contactList;
    }
}
