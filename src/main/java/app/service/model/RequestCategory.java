/*
 * Category of a service request filled by Gson: an id, a name and a tag flag, all strings.
 */
package app.service.model;

import com.google.gson.annotations.SerializedName;

public class RequestCategory {
   @SerializedName("id")
   private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("tagFlag")
    private String tagFlag;
}
