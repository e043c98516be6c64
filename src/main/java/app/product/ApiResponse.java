/*
 * Gson target for a response's version, status and result keys; only the status and the product
 * list result have getters.
 */
package app.product;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    public ProductListResult getResult() {
        return result;
    }

    @SerializedName("version")
    private String version;

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    @SerializedName("result")
    private ProductListResult result;
}
