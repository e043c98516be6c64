package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_task_status_update;

import java.io.Serializable;

public class ChatMessage implements Serializable {
}
