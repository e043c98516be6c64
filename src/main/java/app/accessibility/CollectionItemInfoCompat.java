/*
 * One static factory that returns a new, empty CollectionItemInfo builder for callers to fill in
 * and build.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class CollectionItemInfoCompat
{

    /**
     * Compatibility method for new AccessibilityNodeInfo.CollectionItemInfo.Builder()
     *
     */
    public static AccessibilityNodeInfo.CollectionItemInfo.Builder newCollectionItemInfoBuilder()
    {
        return new AccessibilityNodeInfo.CollectionItemInfo.Builder();
    }
}
