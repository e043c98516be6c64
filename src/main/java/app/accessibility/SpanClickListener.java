package app.accessibility;

import android.view.View;

/**
 * Callback that receives a view together with a click target.
 */
public interface SpanClickListener
{
    /**
     * Base type of all click targets.
     */
    abstract class ClickTarget {

    }

    /**
     * Variant B click target type.
     */
    abstract class ClickTargetVariantB extends ClickTarget {
    }

    /**
     * Variant C click target type.
     */
    abstract class ClickTargetVariantC extends ClickTarget {
    }

    /**
     * Variant D click target type.
     */
    abstract class ClickTargetVariantD extends ClickTarget {
    }

    /**
     * Variant E click target type.
     */
    abstract class ClickTargetVariantE extends ClickTarget {
    }

    /**
     * Variant F click target type.
     */
    abstract class ClickTargetVariantF extends ClickTarget {
    }

    /**
     * Variant G click target type.
     */
    abstract class ClickTargetVariantG extends ClickTarget {
    }

    /**
     * Variant H click target type.
     */
    abstract class ClickTargetVariantH extends ClickTarget {
    }

    /**
     * Called with the clicked widget and the target variant that was hit; the boolean result is
     * the listener's to define.
     */
    boolean onSpanClick(View widget, ClickTarget target);
}
