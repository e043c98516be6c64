package com.elrevio.messageboxcore.apis_new.modules.scheduled_request.scheduled_request_details;

import java.io.Serializable;

public class Location implements Serializable {
}
