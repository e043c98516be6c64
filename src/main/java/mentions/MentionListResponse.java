package mentions;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the mentions list: status and the mentions of the user, group and request ones
 * together.
 */
public class MentionListResponse implements Serializable {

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
     * Body of the mentions reply.
     */
    public static class Result implements Serializable {
        @SerializedName("message")
        private String message;
        @SerializedName("mentions")
        private List<MentionItem> mentions;

        public String getMessage() {
            return message;
        }

        public List<MentionItem> getMentions() {
            return mentions;
        }
    }
}
