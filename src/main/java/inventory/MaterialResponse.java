package inventory;

import app.json.JsonField;

/**
 * Top-level API reply wrapper around a MaterialResult.
 */
public class MaterialResponse {

    @JsonField("version")
    private String version;

    @JsonField("status")
    private String status;

    @JsonField("result")
    private MaterialResult result;

    public MaterialResult getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
