package guest;

import json.JsonField;

/**
 * The outer envelope: status and version wrap the guest list held in result.
 */
public class GuestResponse {

    @JsonField("status")
    private String status;
    @JsonField("version")
    private String version;
    @JsonField("result")
    private GuestListResponse result;

    public GuestListResponse getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
