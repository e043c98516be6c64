package search;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of the log book item search: status, and in result the matching item names with
 * their categories.
 */
public class LogbookSearchResponse {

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
     * The result block: the matching items.
     */
    public static class Result {

        @SerializedName("items")
        private List<LogbookSearchItem> items = new ArrayList<>();

        public List<LogbookSearchItem> getItems() {
            return items;
        }
    }
}
