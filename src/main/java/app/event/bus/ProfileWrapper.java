/*
 * Holds one ChatEvent in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatEvent;

public class ProfileWrapper {
    public final ChatEvent value;

    public ProfileWrapper(ChatEvent object) {
        this.value = object;
    }
}
