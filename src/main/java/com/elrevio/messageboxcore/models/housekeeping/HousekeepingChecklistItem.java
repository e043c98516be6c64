package com.elrevio.messageboxcore.models.housekeeping;

import java.io.Serializable;

public class HousekeepingChecklistItem implements Serializable {
}
