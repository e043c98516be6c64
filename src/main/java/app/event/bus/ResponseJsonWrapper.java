/*
 * Holds one JSONObject in a final public field set at construction.
 */
package app.event.bus;

import org.json.JSONObject;

public class ResponseJsonWrapper {
    public final JSONObject json;

    public ResponseJsonWrapper(JSONObject object) {
        this.json = object;
    }
}
