/*
 * Middle layer of the service-area reply. ResultEnvelope.result holds this body, and its data key
 * nests a single ServiceAreaInfo.
 */
package app.response.model;

import com.google.gson.annotations.SerializedName;

public class ResponseBody {
    @SerializedName("data")
    private ServiceAreaInfo data;
    @SerializedName("message")
    private String message;
    @SerializedName("statusCode")
    private int statusCode;
    public ServiceAreaInfo getData() {
        return data;
    }
}
