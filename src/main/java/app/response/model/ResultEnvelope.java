package app.response.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wire envelope whose JSON keys come from each field's SerializedName, so renaming a field in Java
 * leaves the mapping unchanged.
 */
public class ResultEnvelope {
    @SerializedName("result")
    private ResponseBody result;
    @SerializedName("version")
    private String version;
    @SerializedName("status")
    private String status;

    public ResponseBody getResult() {
        return result;
    }
    /**
     * Returns the raw status text; nothing here checks it before the result is read.
     */
    public String getStatus() {
        return status;
    }
}
