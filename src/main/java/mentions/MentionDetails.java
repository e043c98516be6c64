package mentions;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import mention.MentionEntry;

/**
 * The people mentioned in a request's chat ("mentionDetails" of the request details answer).
 */
public class MentionDetails implements Serializable {
    @SerializedName("mentions")
    private List<MentionEntry> mentions;

    public List<MentionEntry> getMentions() {
        return mentions;
    }
}
