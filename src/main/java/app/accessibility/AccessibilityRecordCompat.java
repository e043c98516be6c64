/*
 * Static pass-through helpers that set maximum scroll offsets or the virtual source on an
 * AccessibilityRecord by calling the same-named platform method directly.
 */
package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordCompat
{
    public static void setMaxScrollX(AccessibilityRecord instance, int scrollX) {
        instance.setMaxScrollX(scrollX);
    }

    public static void setMaxScrollY(AccessibilityRecord instance, int scrollY) {
        instance.setMaxScrollY(scrollY);
    }

    public static void setSource(AccessibilityRecord instance, View root, int virtualDescendantId) {
        instance.setSource(root, virtualDescendantId);
    }
}
