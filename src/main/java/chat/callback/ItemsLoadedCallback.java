/*
 * Callback that gets the loaded records along with the selected ones.
 */
package chat.callback;

import java.util.ArrayList;
import java.util.List;

public interface ItemsLoadedCallback {
    void onItemsLoaded(List<?> records, ArrayList<?> selectedRecords);
}
