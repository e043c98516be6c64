/*
 * Holds one UpdateHKConsumptionEventData in the final public field eventData, set once at
 * construction and never reassigned.
 */
package app.event.bus;

import com.elrevio.messageboxcore.apis_new.modules.guest_info.socket.updateHKConsumption.UpdateHKConsumptionEventData;

public class HkConsumptionWrapper {
    public final UpdateHKConsumptionEventData eventData;

    public HkConsumptionWrapper(UpdateHKConsumptionEventData object) {
        this.eventData = object;
    }
}
