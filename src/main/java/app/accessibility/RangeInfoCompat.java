/*
 * One static factory that builds an AccessibilityNodeInfo.RangeInfo, passing type, minimum,
 * maximum and current value straight to its constructor.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class RangeInfoCompat
{

    /**
     * Compatibility method for new AccessibilityNodeInfo.RangeInfo()
     *
     */
    public static AccessibilityNodeInfo.RangeInfo createRangeInfo(int type, float min, float max, float current)
    {
        return new AccessibilityNodeInfo.RangeInfo(type, min, max, current);
    }
}
