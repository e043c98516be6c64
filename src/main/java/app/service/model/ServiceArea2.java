package app.service.model;

/**
 * Service area reference attached to a request.
 */
public class ServiceArea2 {
    @json.JsonField("id")
    private String id;
    @json.JsonField("name")
    private String name;
}
