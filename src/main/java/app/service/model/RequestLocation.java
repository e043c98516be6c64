package app.service.model;

/**
 * Location of a service request; only its id is read.
 */
public class RequestLocation {

    @json.JsonField("id")
    private String id;
    @json.JsonField("name")
    private String name;
    @json.JsonField("timeZone")
    private String timeZone;


    public String getId() {
        return id;
    }
}
