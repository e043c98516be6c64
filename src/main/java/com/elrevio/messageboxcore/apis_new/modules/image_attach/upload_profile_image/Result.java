package com.elrevio.messageboxcore.apis_new.modules.image_attach.upload_profile_image;

import java.io.Serializable;

public class Result implements Serializable {
}
