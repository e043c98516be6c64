package com.elrevio.messageboxcore.apis_new.modules.dash_board.response_models.checkedIn_butlers;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One staff member found by the staff search, with the number of tasks they hold.
 */
public class CheckedInUsersItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("taskCount")
    private String taskCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getTaskCount() {
        return taskCount;
    }
}
