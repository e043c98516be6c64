package mention;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One person mentioned in a request's chat: display name and user id.
 */
public class MentionEntry implements Serializable {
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
