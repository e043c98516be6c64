package app.service.model;

/**
 * Service standard reference, with its unit kept as a string.
 */
public class ServiceStandard2 {
    @json.JsonField("id")
    private String id;
    @json.JsonField("name")
    private String name;
    @json.JsonField("unit")
    private String unit;
    @json.JsonField("serviceStandard")
    private String serviceStandard;
}
