package justification;

import json.JsonField;

/**
 * The envelope whose result holds the justification list and its status code.
 */
public class DataResponse {

    @JsonField("status")
    private String status;
    @JsonField("version")
    private String version;
    @JsonField("result")
    private JustificationData result;


    public JustificationData getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
