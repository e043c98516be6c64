package app.resources3;

/**
 * Holds a drawable resource identifier.
 */
public abstract class ImageResourceIds {

    /**
     * Default placeholder image resource.
     */
    public static final int placeholderResId = R.drawable.img_nxgn_placeholder_rectangle;

}
