/*
 * Outer envelope: result holds an ApiResponse, which holds the FormLayout. Reaching the inputs
 * therefore takes getResult().getData().getLayout(), and each step is null if its key is missing.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

public class ApiResult {
    @SerializedName("result")
    private ApiResponse result;

    @SerializedName("status")
    private String status;

    @SerializedName("version")
    private String version;

    public ApiResponse getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
