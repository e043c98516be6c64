package justification;

import java.util.List;

import json.JsonField;

public class JustificationData {

    @JsonField("statusCode")
    private int statusCode;
    @JsonField("data")
    private List<Contact> data;

    /**
     * A raw List whose elements are Contact objects from the "data" key.
     */
    public List getData() {
        return data;
    }
}
