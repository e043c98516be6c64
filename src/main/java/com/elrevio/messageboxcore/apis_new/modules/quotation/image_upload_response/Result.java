package com.elrevio.messageboxcore.apis_new.modules.quotation.image_upload_response;

import java.io.Serializable;

public class Result implements Serializable {
}
