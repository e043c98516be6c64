package app.resources;

/**
 * Callbacks for actions on items of the additional resources list.
 */

public interface ResourceActionListener {

    /**
     * Called when a row in the additional resources list is tapped.
     */
    void onItemClicked(ResourceItem item);

    void onItemEdited(ResourceItem item);

    void onItemRemoved(ResourceItem item);
}
