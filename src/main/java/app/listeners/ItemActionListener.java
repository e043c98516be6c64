/*
 * Callbacks for a selectable item being toggled, with a long-selection flag, or being selected.
 */
package app.listeners;

import app.selection.SelectableItem;

public abstract interface ItemActionListener {

    void onItemToggled(SelectableItem item, boolean longSelection);

    void onItemSelected(SelectableItem item);

}
