/*
 * Gson model of a status code and the Contact entries read from "data".
 */
package justification;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class JustificationData {

    @SerializedName("statusCode")
    private int statusCode;
    @SerializedName("data")
    private List<Contact> data;

    public List getData() {
        return data;
    }
}
