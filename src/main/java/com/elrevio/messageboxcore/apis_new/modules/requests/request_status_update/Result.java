package com.elrevio.messageboxcore.apis_new.modules.requests.request_status_update;

import java.io.Serializable;

public class Result implements Serializable {
}
