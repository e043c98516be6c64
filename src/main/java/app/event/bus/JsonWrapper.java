/*
 * Holds one JSONObject in a final public field set at construction.
 */
package app.event.bus;

import org.json.JSONObject;

public class JsonWrapper {
    public final JSONObject json;

    public JsonWrapper(JSONObject object) {
        this.json = object;
    }
}
