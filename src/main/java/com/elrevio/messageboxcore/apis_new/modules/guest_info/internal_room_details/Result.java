package com.elrevio.messageboxcore.apis_new.modules.guest_info.internal_room_details;

import java.io.Serializable;

public class Result implements Serializable {
}
