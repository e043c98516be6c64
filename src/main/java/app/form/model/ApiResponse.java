/*
 * Inner envelope holding a FormLayout payload, a status code and a message; only the payload has a
 * getter.
 */
package app.form.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
    @SerializedName("data")
    private FormLayout data;

    public FormLayout getData() {
        return data;
    }

    @SerializedName("statusCode")
    private int statusCode;

    @SerializedName("message")
    private String message;
}
