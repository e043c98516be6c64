package resources;

/**
 * Three fixed view resource ids, named by rank, as compile-time int constants.
 */
public abstract class ViewResourceIds {
    public static final int primaryViewId = 2131362336;
    public static final int secondaryViewId = 2131363339;
    public static final int tertiaryViewId = 2131363795;
}
