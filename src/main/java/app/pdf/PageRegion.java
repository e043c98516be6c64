/*
 * Stores a rectangle as x, y, width and height together with a RectF and a link object, all set in
 * the constructor; only the link can be read back.
 */
package app.pdf;

import android.graphics.RectF;

/**
 * Holds a pdfium link together with its coordinates and mapped bounds.
 */

public class PageRegion {

    private float x, y, width, height;
    private RectF bounds;
    private com.shockwave.pdfium.a_2.b_2 link;

    public PageRegion(float x, float y, float width, float
            height, RectF bounds, com.shockwave.pdfium.a_2.b_2 link) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.bounds = bounds;
        this.link = link;
    }

    public com.shockwave.pdfium.a_2.b_2 getLink() {
        return link;
    }

}
