/*
 * Callback for SyncItem progress: an update with a status, and a result carrying a success flag.
 */
package app.sync;

import items.SyncItem;

public interface TaskListener {
    void onItemUpdate(SyncItem item, int status);

    void onItemResult(SyncItem item, int status, boolean success);
}
