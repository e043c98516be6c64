package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.handover_logs.get_log_items;

import java.io.Serializable;

public class Result implements Serializable {
}
