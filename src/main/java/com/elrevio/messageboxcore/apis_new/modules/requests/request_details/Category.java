package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;

public class Category implements Serializable {
}
