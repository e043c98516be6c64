package com.elrevio.messageboxcore.apis_new.modules.requests.request_details;

import java.io.Serializable;


/**
 * The complaint area of a complaint request; no caller reads its fields.
 */
public class ComplaintArea implements Serializable {
}
