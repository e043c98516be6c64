/*
 * Gson model that pairs a justification text with its numeric id, read from "id".
 */
package justification;

import com.google.gson.annotations.SerializedName;

public class Contact {

    @SerializedName("id")
    private int justificationId;
    @SerializedName("justification")
    private String justification;


    /**
     * Stays 0 when the "id" key is missing.
     */
    public int getJustificationId() {
        return justificationId;
    }

    public String getJustification() {
        return justification;
    }
}
