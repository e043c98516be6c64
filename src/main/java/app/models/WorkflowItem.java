package app.models;

import com.google.gson.annotations.SerializedName;

/**
 * One workflow a user can start, as listed by the workflow lookup.
 */
public class WorkflowItem {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
