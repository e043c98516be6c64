/*
 * Pairs a list of items with an index; both values are fixed at construction.
 */
package app.paging;

import java.util.List;

public class ItemBatch<T> {

    private final List<T> items;
    private final int index;

    public ItemBatch(List<T> items, int index) {
        this.items = items;
        this.index = index;
    }

    public List<T> getItems() {
        return items;
    }

}
