/*
 * Holds one CountSummary in a final public field set at construction, never reassigned.
 */
package app.event.bus;

import com.elrevio.messageboxcore.db.model.CountSummary;

public class MessageWrapper {
    public final CountSummary value;

    public MessageWrapper(CountSummary object) {
        this.value = object;
    }
}
