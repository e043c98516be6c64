package app.paging;

import java.util.List;

/**
 * One page of items together with the page index it was loaded for.
 */
public class ItemBatch {

    private final List items;
    private final int index;

    public ItemBatch(List items, int index) {
        this.items = items;
        this.index = index;
    }

    public List getItems() {
        return items;
    }

}
