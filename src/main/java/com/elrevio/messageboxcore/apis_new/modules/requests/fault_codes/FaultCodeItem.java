package com.elrevio.messageboxcore.apis_new.modules.requests.fault_codes;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One fault code that can be recorded on a request.
 */
public class FaultCodeItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
