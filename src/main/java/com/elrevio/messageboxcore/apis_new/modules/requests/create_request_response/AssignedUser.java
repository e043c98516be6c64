package com.elrevio.messageboxcore.apis_new.modules.requests.create_request_response;

import java.io.Serializable;


/**
 * The user the new request was assigned to; no caller reads its fields.
 */
public class AssignedUser implements Serializable {
}
