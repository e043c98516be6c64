/*
 * Turns a successful result into a new Task, and may throw JSONException.
 */
package tasks;

import org.json.JSONException;

public interface SuccessContinuation {
    Task then(Object result) throws JSONException;
}
