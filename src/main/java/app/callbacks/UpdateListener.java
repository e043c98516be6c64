/*
 * Callback for updating an entry by key and node, or removing it by key.
 */
package app.callbacks;

public interface UpdateListener {

    void onUpdate(String key, String node);

    void onRemove(String key);
}
