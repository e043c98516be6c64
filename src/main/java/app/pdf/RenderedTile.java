/*
 * Holds one rendered tile: its bitmap, bounds, page index, render flag and priority. All are fixed
 * at construction except priority, which setPriority can change.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A rendered tile holds its bitmap and its bounds, along with the page index and priority.
 */
public class RenderedTile {
    private Bitmap bitmap;
    private RectF bounds;
    private boolean rendered;
    private int pageIndex;
    private int priority;

    public RenderedTile(int pageIndex, Bitmap bitmap, RectF bounds,
                        boolean
                        rendered, int priority) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.rendered = rendered;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public RectF getBounds() {
        return bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isRendered() {
        return rendered;
    }

    /**
     * Two tiles are equal when the page index and all four bound edges match exactly by float ==,
     * so bitmap, render flag and priority are ignored. For example, two page-3 tiles with bounds
     * 0, 0, 0.5, 0.5 are equal even at priorities 1 and 5.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RenderedTile) {
            RenderedTile tile = (RenderedTile) obj;
            return tile.getPageIndex() == pageIndex && tile.getBounds().left == bounds.left && tile
                    .getBounds().right == bounds.right &&
                    tile.getBounds().top == bounds.top && tile.getBounds().bottom == bounds
                    .bottom;
        }
        return false;
    }

    /**
     * Changing the priority does not change which tiles are equal.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
