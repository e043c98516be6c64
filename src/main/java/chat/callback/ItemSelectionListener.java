/*
 * Callback that reports the selected records and a position.
 */
package chat.callback;

import java.util.ArrayList;

public interface ItemSelectionListener {
    void onItemSelected(ArrayList<?> selectedRecords, int position);
}
