package com.elrevio.messageboxcore.apis_new.modules.housekeeping.response_models.hK_checklist_items;

import java.io.Serializable;

public class Item implements Serializable {
}
