package app.service.model;

/**
 * Category attached to a service request, mapped from JSON only.
 */
public class RequestCategory {
   @json.JsonField("id")
   private String id;
    @json.JsonField("name")
    private String name;
    @json.JsonField("tagFlag")
    private String tagFlag;
}
