/*
 * Holds one ChatDetail in a final public field set at construction.
 */
package app.event.bus;

import app.chatevents.ChatDetail;

public class CountWrapper {
    public final ChatDetail value;

    public CountWrapper(ChatDetail object) {
        this.value = object;
    }
}
