/*
 * A text span whose click is turned into an accessibility action: onClick puts the span id into a
 * Bundle under a fixed key and asks the stored node info to perform the stored action id with it.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class AccessibilityClickableSpan extends ClickableSpan
{

    private final AccessibilityNodeInfoCompat handler;

    private final int spanId;

    private final int actionId;

    public AccessibilityClickableSpan(
        int spanId,
        AccessibilityNodeInfoCompat handler,
        int actionId)
    {
        this.spanId = spanId;
        this.handler = handler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view)
    {
        Bundle arguments = new Bundle();
        arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        handler.performAction(actionId, arguments);
    }
}
