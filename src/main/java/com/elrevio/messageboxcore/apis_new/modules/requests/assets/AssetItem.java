package com.elrevio.messageboxcore.apis_new.modules.requests.assets;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * One asset that a request can be tied to.
 */
public class AssetItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("desc")
    private String desc;

    @SerializedName("code")
    private String code;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }
}
