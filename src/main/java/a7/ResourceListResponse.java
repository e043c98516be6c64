package a7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the additional resources list of a request: status, and in result the staff
 * assigned to it.
 */
public class ResourceListResponse {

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
     * The result block: the assigned resources.
     */
    public static class Result {

        @SerializedName("resources")
        private List<ResourceListItem> resources;

        public List<ResourceListItem> getResources() {
            return resources;
        }
    }
}
