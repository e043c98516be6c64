package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.house_keeping_close;

import java.io.Serializable;

public class HousekeepingData implements Serializable {
}
