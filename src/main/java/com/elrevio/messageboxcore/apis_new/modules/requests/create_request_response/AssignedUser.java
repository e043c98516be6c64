package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The user the new request was assigned to.
 */
public class AssignedUser implements Serializable {
    @SerializedName("userId")
    private String userId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
