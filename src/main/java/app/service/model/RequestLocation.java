/*
 * Location of a service request as Gson parses it, of which only the string id is exposed.
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

public class RequestLocation {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("timeZone")
    private String timeZone;


    public String getId() {
        return id;
    }
}
