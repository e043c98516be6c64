package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;

public class Location implements Serializable {
}
