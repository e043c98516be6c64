package mentions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply listing the staff that can be mentioned (or assigned) in a request's chat.
 */
public class MentionResponse implements Serializable {

    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private Result result;

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Body of the reply: the users.
     */
    public static class Result implements Serializable {
        @SerializedName("users")
        private List<MentionItem> users;

        public List<MentionItem> getUsers() {
            return users;
        }
    }
}
