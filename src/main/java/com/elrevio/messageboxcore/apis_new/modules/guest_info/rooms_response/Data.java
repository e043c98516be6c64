/*
 * Holds no fields, so Gson reads any JSON object here and keeps none of it.
 */
package com.elrevio.messageboxcore.apis_new.modules.guest_info.rooms_response;

import java.io.Serializable;

public class Data implements Serializable {

    public Data() {
    }
}
