package justification;

import json.JsonField;

public class Contact {

    /**
     * The JSON key "id" is stored here under the name justificationId.
     */
    @JsonField("id")
    private int justificationId;
    @JsonField("justification")
    private String justification;


    public int getJustificationId() {
        return justificationId;
    }

    public String getJustification() {
        return justification;
    }
}
