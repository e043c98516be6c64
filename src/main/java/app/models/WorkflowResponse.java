package app.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the workflow lookup: a status, and in data a code and the workflow with its items.
 */
public class WorkflowResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("code")
        private String code;
        @SerializedName("workflow")
        private Workflow workflow;

        public String getCode() {
            return code;
        }

        public Workflow getWorkflow() {
            return workflow;
        }
    }

    public static class Workflow {
        @SerializedName("items")
        private java.util.List<WorkflowItem> items;

        public java.util.List<WorkflowItem> getItems() {
            return items;
        }
    }
}
