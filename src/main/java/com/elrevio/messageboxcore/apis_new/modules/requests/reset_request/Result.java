package com.elrevio.messageboxcore.apis_new.modules.requests.reset_request;

import java.io.Serializable;

public class Result implements Serializable {
}
